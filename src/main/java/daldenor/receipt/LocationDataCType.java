/*
 * Describes where a cash register stands as GPS coordinates, a free-text description or a physical
 * address. All three are optional elements written in the order Gps, Other, PhysicalAddress, and a
 * null one is left out. Nothing here requires that exactly one of them is set.
 */
package daldenor.receipt;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;

@Namespace(prefix = "daldenor", reference = "http://financnasprava.sk/daldenor/schema/v2")
@Order(elements = {"Gps", "Other", "PhysicalAddress"})
public class LocationDataCType {

	// Serialized as a GpsCType element holding AxisX and AxisY.
	@Element(name = "Gps", required = false)
	public GpsCType gps;
	// Other is a plain string element that carries the daldenor prefix.
	@Element(name = "Other", required = false)
	@Namespace(prefix = "daldenor")
	public String other;
	// Its mapping lives in PhysicalAddressSRCType.
	@Element(name = "PhysicalAddress", required = false)
	public PhysicalAddressSRCType physicalAddress;

	public LocationDataCType() {
	}

	public GpsCType getGps() {
		return gps;
	}

	public String getOther() {
		return other;
	}

	public PhysicalAddressSRCType getPhysicalAddress() {
		return physicalAddress;
	}

	public void setGps(GpsCType gps) {
		this.gps = gps;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public void setPhysicalAddress(PhysicalAddressSRCType physicalAddress) {
		this.physicalAddress = physicalAddress;
	}
}
