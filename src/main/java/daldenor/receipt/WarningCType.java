package daldenor.receipt;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

/**
 * Optional warning of a response: a numeric code and its message as the element text.
 */
public class WarningCType {

	@Attribute(name = "Code", required = false)
	public int code;

	@Text(required = false)
	public String message;

	@Override
	public String toString() {
		return "WarningCType{code=" + code + ", message='" + message + "'}";
	}
}
