/*
 * Records one Bluetooth LE scan result as an event: the advertised TX power from the scan record,
 * RSSI, the result's TX power where the platform provides it, and the device address and name.
 * Equality and hashing group events by address, name and 5-minute time bucket, and toJson emits
 * event type 3.
 */
package eu.zentalor;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleBluetoothScanEvent extends GenericBeaconDevice implements BluetoothLeService.IBeaconEvent {
    public final int recordTxPower;
    public final int rssi;
    public final int txPower;
    public final String deviceName;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SimpleBluetoothScanEvent(ScanRecord scanRecord, ScanResult scanResult) {
        recordTxPower = scanRecord.getTxPowerLevel();
        rssi = scanResult.getRssi();
        // ScanResult.getTxPower needs Android O; on older versions Integer.MIN_VALUE is stored in
        // its place.
        txPower = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? scanResult.getTxPower() : Integer.MIN_VALUE;
        address = scanResult.getDevice()
                .getAddress();
        deviceName = scanResult.getDevice()
                .getName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SimpleBluetoothScanEvent event = (SimpleBluetoothScanEvent) o;
        // Events match when address and name are equal and their timestamps fall in the same
        // 300000 ms (5-minute) bucket.
        return Objects.equals(address, event.address) &&
                (updated.getTime() / 300000 == event.updated.getTime() / 300000) &&
                Objects.equals(deviceName, event.deviceName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceName, address, updated.getTime() / 300000);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("event_type", 3);
            json.put("address", address);
            // "tx" carries the scan record's TX power, while "txpower" carries the scan result's
            // value.
            json.put("tx", recordTxPower);
            json.put("rssi", rssi);
            json.put("txpower", txPower);
            json.put("updated", getUpdated().getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
