/*
 * Maps the request header that both request types share: four required attributes, written in the
 * order given by @Order. SoapBody updates this header in place before each send, setting
 * requestDate, uuid and sendingCount.
 */
package daldenor.receipt;

import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Text;

@Namespace(prefix = "daldenor")
@Order(attributes = {"RequestDate", "SendingCount", "SwId", "Uuid"})
public class HeaderRequestCType {

	@Attribute(name = "RequestDate", required = true)
	public Date requestDate;
	@Attribute(name = "SendingCount", required = true)
	public long sendingCount;
	@Attribute(name = "SwId", required = true)
	public String swId;
	@Attribute(name = "Uuid", required = true)
	public String uuid;

	// Empty text kept so the element is written with text content even though only its attributes
	// carry data.
	@Text(required = false)
	public String dummytext = "";

	public HeaderRequestCType() {}

	public Date getRequestDate() {
		return requestDate;
	}

	public long getSendingCount() {
		return sendingCount;
	}

	public String getSwId() {
		return swId;
	}

	public String getUuid() {
		return uuid;
	}

	// Pre-increment, so the first call on a new header returns 1 and the stored value is the one
	// returned.
	public long incSendingCount() {
		return ++sendingCount;
	}

	public void setRequestDate(Date requestDate) {
		this.requestDate = requestDate;
	}

	public void setSendingCount(long sendingCount) {
		this.sendingCount = sendingCount;
	}

	public void setSwId(String swId) {
		this.swId = swId;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
