/*
 * Adds a required ReceiptData element after the Header and optional Warning inherited from
 * ResponceCType. toString prints all three, showing null for any that is unset.
 */
package daldenor.receipt;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;

@Order(elements = "ReceiptData")
public class RegisterReceiptResponseCType extends ResponceCType {

	@Element(name = "ReceiptData", required = true)
	public ResponseReceiptDataCType receiptData;

	public ResponseReceiptDataCType getReceiptData() {
		return receiptData;
	}

	public void setReceiptData(ResponseReceiptDataCType receiptData) {
		this.receiptData = receiptData;
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("RegisterReceiptResponseCType{");
		sb.append("header=").append(header);
		sb.append(", receiptData=").append(receiptData);
		sb.append(", warning=").append(warning);
		sb.append('}');
		return sb.toString();
	}
}
