/*
 * One business unit and its cash register: an optional name and address, plus a required register
 * code and register type. It is a Simple XML element ordered by @Order and a Parcelable nested
 * inside IdentityData parcels. It has no toStringXml of its own and reaches XML as a child of
 * CorporateBodyCType.
 */
package daldenor.udaje.schema.v2;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;

@Order(elements = {"OrganizationUnitName", "PhysicalAddress", "CashRegisterCode", "CashRegisterType"})
public class OrganizationUnitCType implements Parcelable {

    public String getCashRegisterCode() {
        return cashRegisterCode;
    }

    public CashRegisterTypeType getCashRegisterType() {
        return cashRegisterType;
    }

    public String getOrganizationUnitName() {
        return organizationUnitName;
    }

    public PhysicalAddressCType getPhysicalAddress() {
        return physicalAddress;
    }

    public void setCashRegisterCode(String cashRegisterCode) {
        this.cashRegisterCode = cashRegisterCode;
    }

    public void setCashRegisterType(CashRegisterTypeType cashRegisterType) {
        this.cashRegisterType = cashRegisterType;
    }

    public void setOrganizationUnitName(String organizationUnitName) {
        this.organizationUnitName = organizationUnitName;
    }

    public void setPhysicalAddress(PhysicalAddressCType physicalAddress) {
        this.physicalAddress = physicalAddress;
    }

    @Override
    public String toString() {
        // The nested address is rendered through PhysicalAddressCType's own toString, or as "null"
        // when absent.
        return "OrganizationUnitCType{" +
                "organizationUnitName='" + organizationUnitName + '\'' +
                ", physicalAddress=" + physicalAddress +
                ", cashRegisterCode='" + cashRegisterCode + '\'' +
                ", cashRegisterType=" + cashRegisterType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor: name, address, code, then the
        // type ordinal.
        dest.writeString(this.organizationUnitName);
        dest.writeParcelable(this.physicalAddress, flags);
        dest.writeString(this.cashRegisterCode);
        // The enum is sent as its ordinal, with -1 for null; for example, PORTABLE writes 1 and
        // STANDARD writes 0.
        dest.writeInt(this.cashRegisterType == null ? -1 : this.cashRegisterType.ordinal());
    }

    public OrganizationUnitCType() {
    }

    public OrganizationUnitCType(Parcel in) {
        this.organizationUnitName = in.readString();
        this.physicalAddress = in.readParcelable(PhysicalAddressCType.class.getClassLoader());
        this.cashRegisterCode = in.readString();
        int tmpCashRegisterType = in.readInt();
        // Reverses the ordinal: 1 gives values()[1], which is PORTABLE, and -1 gives null.
        // Reordering the enum constants changes which value a given number decodes to.
        this.cashRegisterType = tmpCashRegisterType == -1 ? null : CashRegisterTypeType.values()[tmpCashRegisterType];
    }

    public static final Creator<OrganizationUnitCType> CREATOR = new Creator<OrganizationUnitCType>() {
        @Override
        public OrganizationUnitCType createFromParcel(Parcel source) {
            return new OrganizationUnitCType(source);
        }

        @Override
        public OrganizationUnitCType[] newArray(int size) {
            return new OrganizationUnitCType[size];
        }
    };

    @Element(name = "OrganizationUnitName", required = false)
    public String organizationUnitName;
    @Element(name = "PhysicalAddress", required = false)
    public PhysicalAddressCType physicalAddress;
    // Code and type are required, so XML lacking either one fails to read. Name and address may be
    // absent.
    @Element(name = "CashRegisterCode", required = true)
    public String cashRegisterCode;
    @Element(name = "CashRegisterType", required = true)
    public CashRegisterTypeType cashRegisterType;
}
