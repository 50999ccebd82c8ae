package daldenor.receipt;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;

@Namespace(prefix = "daldenor")
@Order(elements = {"Header", "LocationData"})
public class RegisterLocationRequestCType extends AbstractXMLSerializable {

    @Element(name = "Header", required = true)
    @Namespace(prefix = "daldenor")
    public RegisterLocationRequestHeaderCType header;
    @Element(name = "LocationData", required = true)
    @Namespace(prefix = "daldenor")
    public CashRegisterLocationDataCType locationData;

    /**
     * Gets the value of the header property.
     *
     * @return possible object is {@link RegisterLocationRequestHeaderCType }
     *
     */
    public RegisterLocationRequestHeaderCType getHeader() {
        return header;
    }

    /**
     * Gets the value of the locationData property.
     *
     * @return possible object is {@link CashRegisterLocationDataCType }
     *
     */
    public CashRegisterLocationDataCType getLocationData() {
        return locationData;
    }

    /**
     * Sets the value of the header property.
     *
     * @param value allowed object is {@link RegisterLocationRequestHeaderCType }
     *
     */
    public void setHeader(RegisterLocationRequestHeaderCType value) {
        this.header = value;
    }

    /**
     * Sets the value of the locationData property.
     *
     * @param value allowed object is {@link CashRegisterLocationDataCType }
     *
     */
    public void setLocationData(CashRegisterLocationDataCType value) {
        this.locationData = value;
    }

    // Relies on the nested types' toString; a member left unset prints as "null".
    @Override
    public String toString() {
        return "RegisterLocationRequestCType{" +
               "header=" + header +
               ", locationData=" + locationData +
               '}';
    }

}
