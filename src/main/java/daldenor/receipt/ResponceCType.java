/*
 * Base shape of a response: a required Header element followed by a Warning, with toString
 * printing both fields.
 */
package daldenor.receipt;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;

@Order(elements = {"Header", "Warning"})
public class ResponceCType {
	@Element(name = "Header", required = true)
	public HeaderResponseCType header;

	// required=false lets a response without a Warning be read, leaving this field null.
	@Element(name = "Warning", required = false)
	public WarningCType warning;

	public HeaderResponseCType getHeader() {
		return header;
	}

	public WarningCType getWarning() {
		return warning;
	}

	public void setHeader(HeaderResponseCType header) {
		this.header = header;
	}

	public void setWarning(WarningCType warning) {
		this.warning = warning;
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("ResponceCType{");
		sb.append("header=").append(header);
		sb.append(", warning=").append(warning);
		sb.append('}');
		return sb.toString();
	}
}
