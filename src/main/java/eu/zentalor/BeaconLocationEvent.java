package eu.zentalor;

import android.location.Location;

import java.util.Date;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a device location fix as a beacon event with a creation timestamp and a JSON form.
 */
public class BeaconLocationEvent extends GenericBeaconDevice implements BluetoothLeService.IBeaconEvent {
    public final double latitude;
    public final double longitude;
    public final float accuracy;

    public BeaconLocationEvent(Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.accuracy = location.getAccuracy();
        this.updated = new Date();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BeaconLocationEvent event = (BeaconLocationEvent) o;
        // Timestamps are compared in 5-minute buckets (300000 ms) by integer division, e.g. 0 and
        // 299999 ms fall in the same bucket but 300000 does not; hashCode uses the same bucket so
        // equal events hash alike.
        return !(Double.compare(event.latitude, latitude) != 0 ||
                Double.compare(event.longitude, longitude) != 0 ||
                updated.getTime() / 300000 != event.updated.getTime() / 300000 ||
                Float.compare(event.accuracy, accuracy) != 0);
    }

    @Override
    public int hashCode() {
        return Objects.hash(latitude, longitude, accuracy, updated.getTime() / 300000);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Event type 1 marks location events in the JSON feed.
            json.put("event_type", 1);
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("accuracy", accuracy);
            json.put("address", address);
            json.put("updated", getUpdated()
                    .getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
