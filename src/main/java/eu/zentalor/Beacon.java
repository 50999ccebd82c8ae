/*
 * Holds one iBeacon-style sighting (UUID, major, minor, address, signal values) built through a
 * validating Builder, stamped with its creation time, and convertible to JSON or a Parcel. The
 * Builder checks that a UUID is set and that major and minor fit 0..65535 before the private
 * constructor copies its fields. Parceling carries only UUID, major and minor, so a beacon read
 * from a Parcel keeps those, takes a fresh timestamp and leaves address, rssi and tx at their
 * defaults.
 */
package eu.zentalor;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.security.InvalidParameterException;
import java.util.Date;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.KITKAT)
public final class Beacon extends GenericBeaconDevice implements BluetoothLeService.IBeaconEvent, Parcelable {
    public int major;
    public int minor;
    public int rssi;
    public int tx = 0;
    public UUID uuid;


    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Beacon beacon = (Beacon) o;
        return !(major != beacon.major || minor != beacon.minor || !Objects.equals(address, beacon.address) || !Objects
                .equals(uuid, beacon.uuid));
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRssi() {
        return rssi;
    }

    public int getTx() {
        return tx;
    }

    public @NonNull UUID getUUID() {
        return uuid;
    }

    @Override
    public Date getUpdated() {
        return updated;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid, major, minor);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Event type 2 marks beacon sightings in the JSON feed; location events use 1 and
            // plain scan events 3.
            json.put("event_type", 2);
            json.put("uuid", uuid);
            json.put("major", major);
            json.put("minor", minor);
            json.put("tx", tx);
            json.put("rssi", rssi);
            json.put("address", address);
            json.put("updated", getUpdated()
                    .getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return "Beacon{" + "address='" + address + '\'' + ", major=" + major + ", minor=" + minor + ", rssi=" + rssi +
                ", updated=" +
                updated + ", tx=" + tx + ", uuid=" + uuid + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // uuid must be set here, which a beacon from the no-argument constructor does not
        // guarantee; the write order must match the reads in CREATOR.
        dest.writeString(this.uuid.toString());
        dest.writeInt(this.major);
        dest.writeInt(this.minor);
    }

    public Beacon() {

    }

    public static final Creator<Beacon> CREATOR = new Creator<Beacon>() {
        @Override
        public Beacon createFromParcel(Parcel source) {
            // Reads UUID, major and minor in the order writeToParcel wrote them and runs them
            // through build(), so invalid values throw here.
            return Beacon.newBuilder().setUUID(source.readString()).setMajor(source.readInt()).setMinor(source
                    .readInt()).build();
        }

        @Override
        public Beacon[] newArray(int size) {
            return new Beacon[size];
        }
    };

    private Beacon(@NonNull Builder builder) {
        this.uuid = Builder.getUuid(builder);
        this.major = Builder.getMajor(builder);
        this.minor = Builder.getMinor(builder);
        this.address = Builder.getMac(builder);
        this.rssi = Builder.getRssi(builder);
        this.tx = Builder.getTx(builder);
        // The timestamp is the moment of construction, not the moment of the scan.
        this.updated = new Date();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final static class Builder {
        public UUID uuid;
        public int major;
        public int minor;
        public String mac;
        public int rssi;
        public int tx = 0;

        public static UUID getUuid(Builder builder) {
            return builder.uuid;
        }

        public static int getMajor(Builder b) {
            return b.major;
        }

        public static int getMinor(Builder b) {
            return b.minor;
        }

        public static String getMac(Builder b) {
            return b.mac;
        }

        public static int getRssi(Builder b) {
            return b.rssi;
        }

        public static int getTx(Builder b) {
            return b.tx;
        }

        private Builder() {
        }

        public Beacon build() throws InvalidParameterException {
            if (uuid == null) {
                throw new IllegalUUIDException();
            }
            // The bounds are the unsigned 16-bit range, e.g. 70000 throws IllegalMajorException
            // and -1 is also rejected.
            if (major < 0 || major > 65535) {
                throw new IllegalMajorException();
            }
            if (minor < 0 || minor > 65535) {
                throw new IllegalMinorException();
            }
            return new Beacon(this);
        }

        public Builder setMac(String mac) {
            this.mac = mac;
            return this;
        }

        public Builder setMajor(int major) {
            this.major = major;
            return this;
        }

        public Builder setMinor(int minor) {
            this.minor = minor;
            return this;
        }

        public Builder setRssi(int rssi) {
            this.rssi = rssi;
            return this;
        }

        public Builder setTx(int tx) {
            this.tx = tx;
            return this;
        }

        public Builder setUUID(@NonNull String uuid) throws IllegalArgumentException {
            // UUID.fromString throws IllegalArgumentException on a malformed string.
            this.uuid = UUID.fromString(uuid);
            return this;
        }

        public Builder setUUID(@NonNull UUID uuid) {
            this.uuid = uuid;
            return this;
        }


    }


    public static class IllegalMajorException extends IllegalArgumentException {
        public IllegalMajorException() {
            super("Major should be a number from 0 to 65535.");
        }
    }

    public static class IllegalMinorException extends IllegalArgumentException {
        public IllegalMinorException() {
            super("Minor should be a number from 0 to 65535.");
        }
    }

    public static class IllegalUUIDException extends IllegalArgumentException {
        public IllegalUUIDException() {
            super("Uuid is not set");
        }
    }
}
