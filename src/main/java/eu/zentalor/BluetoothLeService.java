package eu.zentalor;

import java.util.Date;

import org.json.JSONObject;

public class BluetoothLeService {

    /**
     * A recorded sighting (beacon, location fix or raw scan) as sent on as JSON.
     */
    public interface IBeaconEvent {
        JSONObject toJson();

        Date getUpdated();
    }
}
