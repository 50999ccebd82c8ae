/*
 * Maps the header of a server reply: processing time, the UUID the reply refers to, and the
 * reply's own UUID, all read as required attributes.
 */
package daldenor.receipt;

import java.util.Date;

import org.simpleframework.xml.Attribute;

public class HeaderResponseCType {


	@Attribute(name = "ProcessDate", required = true)
	public Date processDate;
	@Attribute(name = "RequestUuid", required = true)
	public String requestUuid;
	@Attribute(name = "Uuid", required = true)
	public String uuid;


	public Date getProcessDate() {
		return processDate;
	}

	public String getRequestUuid() {
		return requestUuid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setProcessDate(Date value) {
		this.processDate = value;
	}

	public void setRequestUuid(String value) {
		this.requestUuid = value;
	}

	public void setUuid(String value) {
		this.uuid = value;
	}

 	@Override
	public String toString() {
		// Quotes the two string fields and leaves the date unquoted, so a null UUID prints as
		// 'null'.
		final StringBuffer sb = new StringBuffer("HeaderResponseCType{");
		sb.append("processDate=").append(processDate);
		sb.append(", requestUuid='").append(requestUuid).append('\'');
		sb.append(", uuid='").append(uuid).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
