/*
 * Holds a scale's settings (enabled flag, type, address, speed) and carries them between Android
 * components through a Parcel. A new object starts enabled with speed 9600; the Parcel constructor
 * replaces those defaults with the stored values.
 */
package com.valnedex.android.rest.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ScaleConfigObject implements Parcelable {

    public static final Creator<ScaleConfigObject> CREATOR = new Creator<ScaleConfigObject>() {
        @Override
        public ScaleConfigObject createFromParcel(Parcel source) {
            return new ScaleConfigObject(source);
        }

        @Override
        public ScaleConfigObject[] newArray(int size) {
            return new ScaleConfigObject[size];
        }
    };
    private boolean enabled = true;
    private ScaleTypeEnum type;
    private String address;
    private int speed = 9600;

    public ScaleConfigObject() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; -1 restores a null type and
     * any other int indexes values(), so both sides need the same enum order.
     */
    public ScaleConfigObject(Parcel in) {
        this.enabled = in.readByte() != 0;
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : ScaleTypeEnum.values()[tmpType];
        this.address = in.readString();
        this.speed = in.readInt();
    }

    public String getAddress() {
        return address;
    }

    public int getSpeed() {
        return speed;
    }

    public ScaleTypeEnum getType() {
        return type;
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

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setType(ScaleTypeEnum type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes as one byte because the read side compares it with 0; the type goes as
        // its ordinal, or -1 for null.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.address);
        dest.writeInt(this.speed);
    }

    public enum ScaleTypeEnum {
        CAS_DC1, CAS_DC2;
    }
}
