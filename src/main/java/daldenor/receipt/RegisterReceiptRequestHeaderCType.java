/*
 * Extends the base request header with a required boolean Exception attribute; @Order writes it
 * ahead of RequestDate, SendingCount, SwId and Uuid.
 */
package daldenor.receipt;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Order;

@Order(attributes = {"Exception", "RequestDate", "SendingCount", "SwId", "Uuid"})
public class RegisterReceiptRequestHeaderCType extends HeaderRequestCType {
	@Attribute(name = "Exception", required = true)
	public boolean exception;

	public boolean isException() {
		return exception;
	}

	public void setException(boolean exception) {
		this.exception = exception;
	}

}
