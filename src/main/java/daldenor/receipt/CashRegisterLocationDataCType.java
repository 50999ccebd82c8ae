/*
 * Maps the cash register location data for Simple XML: the register code, creation date and tax
 * identifier are required attributes, and the Location child is a required element in the daldenor
 * schema namespace.
 */
package daldenor.receipt;

import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;

@Namespace(prefix = "daldenor", reference = "http://financnasprava.sk/daldenor/schema/v2")
@Order(elements = {"Location"})
@Path(value = "CashRegisterLocationDataCType")
public class CashRegisterLocationDataCType {

	// Marked required, so the serializer treats a missing value as an error, and the same holds
	// for the other attributes and the Location element below.
	@Attribute(name="CashRegisterCode", required=true)
	public String cashRegisterCode;
	@Attribute(name="CreateDate", required=true)
	public Date createDate;

	@Attribute(name="Dic", required=true)
	public String dic;

	// Holds the choice of GPS, free text or address described in LocationDataCType.
	@Element(name="Location", required=true)
	public LocationDataCType location;

	public CashRegisterLocationDataCType() {
	}

	public String getCashRegisterCode() {
		return cashRegisterCode;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public String getDic() {
		return dic;
	}

	public LocationDataCType getLocation() {
		return location;
	}

	public void setCashRegisterCode(String cashRegisterCode) {
		this.cashRegisterCode = cashRegisterCode;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setDic(String dic) {
		this.dic = dic;
	}

	public void setLocation(LocationDataCType location) {
		this.location = location;
	}
}
