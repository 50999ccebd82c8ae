/*
 * Holds payment terminal settings that Gson maps from JSON and that move between Android
 * components as a Parcelable. Protocol and connection type are enums, and the defaults (disabled,
 * EFT_POS, TCP_IP, speed 115200) come from field initialisers that the no-arg constructor leaves
 * in place. writeToParcel and the Parcel constructor must handle the same six values in the same
 * order, and CREATOR links that constructor to Android's Parcelable rebuilding.
 */
package com.valnedex.android.rest.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PaymentTerminalConfigObject implements Parcelable {

    @SerializedName("enabled")
    private boolean enabled = false;

    @SerializedName("term_protocol")
    private PaymentTerminalType protocol = PaymentTerminalType.EFT_POS;

    @SerializedName("type_conn")
    private PaymentTerminalConnectionType typeConn = PaymentTerminalConnectionType.TCP_IP;

    @SerializedName("term_id")
    private String termId;

    private int speed = 115200;
    private String address;


    public PaymentTerminalConfigObject() {

    }

    public String getAddress() {
        return address;
    }

    public PaymentTerminalType getProtocol() {
        return protocol;
    }

    public int getSpeed() {
        return speed;
    }

    public String getTermId() {
        return termId;
    }

    public PaymentTerminalConnectionType getTypeConn() {
        return typeConn;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setProtocol(PaymentTerminalType protocol) {
        this.protocol = protocol;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setTypeConn(PaymentTerminalConnectionType typeConn) {
        this.typeConn = typeConn;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        // Enums are stored by ordinal, with -1 for null; SUMUP_AIR is written as 3, so reordering
        // or inserting enum constants changes what stored numbers mean.
        dest.writeInt(this.protocol == null ? -1 : this.protocol.ordinal());
        dest.writeInt(this.typeConn == null ? -1 : this.typeConn.ordinal());
        dest.writeString(this.address);
        dest.writeInt(this.speed);
        dest.writeString(this.termId);
    }

    /**
     * Reads in writeToParcel's order: enabled byte, the two ordinals, address, speed, termId; any
     * mismatch shifts every later value.
     */
    public PaymentTerminalConfigObject(Parcel in) {
        this.enabled = in.readByte() != 0;

        int tmpProtocol = in.readInt();
        int tmpTypeConn = in.readInt();

        // -1 restores null; any other number indexes values() and must be a valid ordinal.
        this.protocol = tmpProtocol == -1 ? null : PaymentTerminalType.values()[tmpProtocol];
        this.typeConn = tmpTypeConn == -1 ? null : PaymentTerminalConnectionType.values()[tmpTypeConn];
        this.address = in.readString();
        this.speed = in.readInt();
        this.termId = in.readString();
    }

    public static final Creator<PaymentTerminalConfigObject> CREATOR = new Creator<PaymentTerminalConfigObject>() {
        @Override
        public PaymentTerminalConfigObject createFromParcel(Parcel source) {
            return new PaymentTerminalConfigObject(source);
        }

        @Override
        public PaymentTerminalConfigObject[] newArray(int size) {
            return new PaymentTerminalConfigObject[size];
        }
    };

    public enum PaymentTerminalType {
        EFT_POS,
        BLUETERM_BT,
        SONET_ECR2,
        SUMUP_AIR,
        SONET_ECR2_ANDROID,
        VEGA_SIMPLE,
        VEGA_TMX008
    }

    public enum PaymentTerminalConnectionType {
        TCP_IP,
        SERIAL,
        USB
    }
}
