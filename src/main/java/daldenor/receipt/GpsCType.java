/*
 * Holds GPS coordinates as two required decimal attributes on a daldenor-prefixed element. A
 * non-strict root lets reading skip any content it does not map.
 */
package daldenor.receipt;

import java.math.BigDecimal;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(strict = false)
@Namespace(prefix = "daldenor")
public class GpsCType {

	@Attribute(name="AxisX", required=true)
	public BigDecimal axisX;
	@Attribute(name="AxisY", required=true)
	public BigDecimal axisY;

	/**
	 * Starts empty so the element always has text content to write, and an absent text is accepted
	 * on read.
	 */
	@Text(required = false)
	private String textValue = "";

	public BigDecimal getAxisX() {
		return axisX;
	}

	public BigDecimal getAxisY() {
		return axisY;
	}

	public void setAxisX(BigDecimal axisX) {
		this.axisX = axisX;
	}

	public void setAxisY(BigDecimal axisY) {
		this.axisY = axisY;
	}

	@Override
	public String toString() {
		// Leaves out textValue, which carries no data.
		return "GpsCType{" +
				"axisX=" + axisX +
				", axisY=" + axisY +
				'}';
	}
}
