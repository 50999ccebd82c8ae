/*
 * Holds the two validation codes as required elements, PKP before OKP. generatePKP in
 * RegisterReceiptRequest sets both, building the OKP from the PKP.
 */
package daldenor.receipt;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;

@Namespace(prefix = "daldenor")
@Order(elements = {"PKP", "OKP"})
public class ValidationCodeCType {
	@Element(name = "PKP", required = true)
	public PKPCType pkp;

	@Element(name = "OKP", required = true)
	public OKPCType okp;

	public OKPCType getOKP() {
		return okp;
	}

	public PKPCType getPKP() {
		return pkp;
	}

	public void setOKP(OKPCType value) {
		this.okp = value;
	}

	public void setPKP(PKPCType value) {
		this.pkp = value;
	}
}
