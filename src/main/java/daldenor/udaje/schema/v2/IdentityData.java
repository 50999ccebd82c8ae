/*
 * Root element for company identity data in the eu namespace. It adds an optional
 * xsi:schemaLocation attribute to the fields and XML serialization inherited from
 * CorporateBodyCType. As a Parcelable, writeToParcel writes the location, the four strings and the
 * two nested Parcelables, and the Parcel constructor reads them back in exactly that order, so the
 * two must change together.
 */
package daldenor.udaje.schema.v2;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Namespace(prefix = "eu", reference = "http://financnasprava.sk/daldenor/udaje/schema/v1")
@Root(name = "IdentityData")
@Path("IdentityData")
public class IdentityData
        extends CorporateBodyCType
        implements Parcelable {

    @Override
    public String toString() {
        // Omits schemaLocation. super.toString() resolves to Object's class-and-hash text, because
        // CorporateBodyCType does not override it.
        return "IdentityData{" +
                "dic='" + dic + '\'' +
                ", ico='" + ico + '\'' +
                ", icDph='" + icDph + '\'' +
                ", corporateBodyFullName='" + corporateBodyFullName + '\'' +
                ", organizationUnit=" + organizationUnit +
                ", physicalAddress=" + physicalAddress +
                "} " + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.schemaLocation);
        dest.writeString(this.dic);
        dest.writeString(this.ico);
        dest.writeString(this.icDph);
        dest.writeString(this.corporateBodyFullName);
        // writeParcelable records the nested class name as well, so a null unit or address is
        // written and read back as null.
        dest.writeParcelable(this.organizationUnit, flags);
        dest.writeParcelable(this.physicalAddress, flags);
    }

    public IdentityData(Parcel in) {
        this.schemaLocation = in.readString();
        this.dic = in.readString();
        this.ico = in.readString();
        this.icDph = in.readString();
        this.corporateBodyFullName = in.readString();
        // Each nested object is rebuilt with its own class's loader, so its CREATOR can be found.
        this.organizationUnit = in.readParcelable(OrganizationUnitCType.class.getClassLoader());
        this.physicalAddress = in.readParcelable(PhysicalAddressCType.class.getClassLoader());
    }

    public IdentityData() {
    }

    public static final Creator<IdentityData> CREATOR = new Creator<IdentityData>() {
        @Override
        public IdentityData createFromParcel(Parcel source) {
            return new IdentityData(source);
        }

        @Override
        public IdentityData[] newArray(int size) {
            return new IdentityData[size];
        }
    };

    /**
     * Private and without a setter, so it is filled only by XML reading or from a parcel.
     */
    @Attribute(required = false, name = "schemaLocation")
    @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi")
    private String schemaLocation;
}
