package daldenor.receipt;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * Binds this type to the daldenor schema namespace. strict = false lets reading skip attributes or
 * elements that are not mapped here.
 */
@Namespace(prefix = "daldenor", reference = "http://financnasprava.sk/daldenor/schema/v2")
@Root(strict = false)
public class PhysicalAddressSRCType {

    /**
     * Text content defaults to the empty string rather than null when the element has none.
     */
    @Text(required = false)
    public String text = "";
    @Attribute(name = "BuildingNumber", required = false)
    public String buildingNumber;
    /**
     * Municipality and StreetName are required attributes, so both must be non-null when the
     * object is written and present when it is read.
     */
    @Attribute(name = "Municipality", required = true)
    public String municipality;
    @Attribute(name = "PostalCode", required = false)
    public String postalCode;
    @Attribute(name = "PropertyRegistrationNumber", required = false)
    public Long propertyRegistrationNumber;
    @Attribute(name = "StreetName", required = true)
    public String streetName;

    /**
     * Gets the value of the buildingNumber property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getBuildingNumber() {
        return buildingNumber;
    }

    /**
     * Gets the value of the municipality property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getMunicipality() {
        return municipality;
    }

    /**
     * Gets the value of the postalCode property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPostalCode() {
        return postalCode;
    }

    /**
     * Gets the value of the propertyRegistrationNumber property.
     *
     * @return possible object is {@link Long }
     *
     */
    public Long getPropertyRegistrationNumber() {
        return propertyRegistrationNumber;
    }

    /**
     * Gets the value of the streetName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getStreetName() {
        return streetName;
    }

    /**
     * Sets the value of the buildingNumber property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setBuildingNumber(String value) {
        this.buildingNumber = value;
    }

    /**
     * Sets the value of the municipality property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setMunicipality(String value) {
        this.municipality = value;
    }

    /**
     * Sets the value of the postalCode property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setPostalCode(String value) {
        this.postalCode = value;
    }

    /**
     * Sets the value of the propertyRegistrationNumber property.
     *
     * @param value allowed object is {@link Long }
     *
     */
    public void setPropertyRegistrationNumber(Long value) {
        this.propertyRegistrationNumber = value;
    }

    /**
     * Sets the value of the streetName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setStreetName(String value) {
        this.streetName = value;
    }

    /**
     * Output is "municipality, street, building, " followed by the registration number and the
     * postal code when they are non-null, each with its own ", ". The result therefore always ends
     * with a trailing separator, and a null building number prints as "null". For example,
     * municipality "Town", street "Main", building "5", registration 12 and no postal code give
     * "Town, Main, 5, 12, ".
     */
    public String toNiceString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.municipality);
        sb.append(", ");
        sb.append(this.streetName);
        sb.append(", ");
        sb.append(this.buildingNumber);
        sb.append(", ");
        if (this.propertyRegistrationNumber != null) {
            sb.append(this.propertyRegistrationNumber);
            sb.append(", ");
        }
        if (this.postalCode != null) {
            sb.append(this.postalCode);
            sb.append(", ");
        }
        return sb.toString();
    }

}
