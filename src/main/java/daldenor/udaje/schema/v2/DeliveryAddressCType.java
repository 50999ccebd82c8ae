/*
 * Wraps a single required postal code. It appears in XML as the delivery address nested in a
 * physical address, and it travels between Android components as a Parcelable that carries only
 * that one string.
 */
package daldenor.udaje.schema.v2;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;

@Order(elements = {"PostalCode"})
public class DeliveryAddressCType implements Parcelable {

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    @Override
    public String toString() {
        return "DeliveryAddressCType{" +
                "postalCode='" + postalCode + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds only the postal code, and the Parcel constructor reads it back from the
        // same position. A null code round-trips as null.
        dest.writeString(this.postalCode);
    }

    public DeliveryAddressCType() {
    }

    public DeliveryAddressCType(Parcel in) {
        this.postalCode = in.readString();
    }

    // Required, so reading XML that lacks PostalCode fails.
    @Element(name = "PostalCode", required = true)
    public String postalCode;

    public static final Creator<DeliveryAddressCType> CREATOR = new Creator<DeliveryAddressCType>() {
        @Override
        public DeliveryAddressCType createFromParcel(Parcel source) {
            return new DeliveryAddressCType(source);
        }

        @Override
        public DeliveryAddressCType[] newArray(int size) {
            return new DeliveryAddressCType[size];
        }
    };
}
