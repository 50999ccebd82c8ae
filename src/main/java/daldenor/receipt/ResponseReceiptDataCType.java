package daldenor.receipt;

import org.simpleframework.xml.Attribute;

/**
 * Receipt data of a registration response: the id the server gave the registered receipt.
 */
public class ResponseReceiptDataCType {

	@Attribute(name = "Id", required = true)
	public String id;

	@Override
	public String toString() {
		return "ResponseReceiptDataCType{id='" + id + "'}";
	}
}
