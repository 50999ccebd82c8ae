/*
 * A postal address with country, municipality, street, building number, property registration
 * number and an optional nested delivery address. It maps to XML through Simple annotations. It
 * also moves between Android components as a Parcelable, nested inside OrganizationUnitCType and
 * IdentityData parcels.
 */
package daldenor.udaje.schema.v2;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;

/**
 * XML element order follows this alphabetical list, not the field order, the toString order or the
 * parcel order. A written address therefore starts with BuildingNumber when present, then Country,
 * even though country is declared first.
 */
@Order(elements = {"BuildingNumber", "Country", "DeliveryAddress", "Municipality", "PropertyRegistrationNumber", "StreetName"})
public class PhysicalAddressCType implements Parcelable {

    public String getBuildingNumber() {
        return buildingNumber;
    }

    public String getCountry() {
        return country;
    }

    public DeliveryAddressCType getDeliveryAddress() {
        return deliveryAddress;
    }

    public String getMunicipality() {
        return municipality;
    }

    public String getPropertyRegistrationNumber() {
        return propertyRegistrationNumber;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDeliveryAddress(DeliveryAddressCType deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public void setMunicipality(String municipality) {
        this.municipality = municipality;
    }

    public void setPropertyRegistrationNumber(String propertyRegistrationNumber) {
        this.propertyRegistrationNumber = propertyRegistrationNumber;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    @Override
    public String toString() {
        // The nested delivery address is shown through its own toString, or as "null" when absent.
        return "PhysicalAddressCType{" +
                "country='" + country + '\'' +
                ", municipality='" + municipality + '\'' +
                ", streetName='" + streetName + '\'' +
                ", buildingNumber='" + buildingNumber + '\'' +
                ", propertyRegistrationNumber='" + propertyRegistrationNumber + '\'' +
                ", deliveryAddress=" + deliveryAddress +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must stay identical to the reads in the Parcel constructor, because a
        // parcel carries no field names: country, municipality, street, building number,
        // registration number, then delivery address.
        dest.writeString(this.country);
        dest.writeString(this.municipality);
        dest.writeString(this.streetName);
        dest.writeString(this.buildingNumber);
        dest.writeString(this.propertyRegistrationNumber);
        // writeParcelable stores the class name with the object, so a missing delivery address
        // round-trips as null.
        dest.writeParcelable(this.deliveryAddress, flags);
    }

    public PhysicalAddressCType() {
    }

    public PhysicalAddressCType(Parcel in) {
        this.country = in.readString();
        this.municipality = in.readString();
        this.streetName = in.readString();
        this.buildingNumber = in.readString();
        this.propertyRegistrationNumber = in.readString();
        // DeliveryAddressCType's own class loader lets readParcelable find its CREATOR.
        this.deliveryAddress = in.readParcelable(DeliveryAddressCType.class.getClassLoader());
    }

    public static final Creator<PhysicalAddressCType> CREATOR = new Creator<PhysicalAddressCType>() {
        @Override
        public PhysicalAddressCType createFromParcel(Parcel source) {
            return new PhysicalAddressCType(source);
        }

        @Override
        public PhysicalAddressCType[] newArray(int size) {
            return new PhysicalAddressCType[size];
        }
    };

    // Country, municipality and street are required. Simple fails to read XML that lacks them and
    // fails to write them as null.
    @Element(name = "Country", required = true)
    public String country;
    @Element(name = "Municipality", required = true)
    public String municipality;
    @Element(name = "StreetName", required = true)
    public String streetName;
    // Building number, registration number and delivery address are optional, and each is left out
    // of the XML when null.
    @Element(name = "BuildingNumber", required = false)
    public String buildingNumber;
    @Element(name = "PropertyRegistrationNumber", required = false)
    public String propertyRegistrationNumber;
    @Element(name = "DeliveryAddress", required = false)
    public DeliveryAddressCType deliveryAddress;

}
