/*
 * Describes the XML body of a request as Header, ReceiptData and ValidationCode elements, written
 * in that order. All three are required=true, so Simple XML refuses to write or read a request in
 * which any of them is missing. The subclass fills ValidationCode in generatePKP.
 */
package daldenor.receipt;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;

@Order(elements = {"Header", "ReceiptData", "ValidationCode"})
public class RegisterReceiptRequestCType extends AbstractXMLSerializable {
	// The header carries the daldenor prefix explicitly; the other two elements declare none here.
	@Element(name = "Header", required = true)
	@Namespace(prefix = "daldenor")
	public RegisterReceiptRequestHeaderCType header;

	@Element(name = "ReceiptData", required = true)
	public ReceiptDataCType receiptData;

	@Element(name = "ValidationCode", required = true)
	public ValidationCodeCType validationCode;

	public RegisterReceiptRequestHeaderCType getHeader() {
		return header;
	}

	public ReceiptDataCType getReceiptData() {
		return receiptData;
	}

	public ValidationCodeCType getValidationCode() {
		return validationCode;
	}

	public void setHeader(RegisterReceiptRequestHeaderCType header) {
		this.header = header;
	}

	public void setReceiptData(ReceiptDataCType receiptData) {
		this.receiptData = receiptData;
	}

	public void setValidationCode(ValidationCodeCType validationCode) {
		this.validationCode = validationCode;
	}
}
