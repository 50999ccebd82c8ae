/*
 * Base for every device type: send stamps a bundle with the device id, passes it through Core to
 * the service, and turns the reply's result code into either an exception or a returned bundle. A
 * successful reply also records processing time and driver name, which the last-time and
 * last-driver getters report.
 */
package sk.solnevik.communicationservice.api.devices;

import android.os.Bundle;
import android.util.Log;

import sk.solnevik.communicationservice.api.exceptions.ApiException;
import sk.solnevik.communicationservice.api.exceptions.ExecutionException;
import sk.solnevik.communicationservice.api.exported.Constants;
import sk.solnevik.communicationservice.api.lcsservice.LcsServiceSettings;
import sk.solnevik.communicationservice.api.messenger.BowaMessenger;
import sk.solnevik.communicationservice.api.messenger.Core;

public class Device {

    public BowaMessenger messenger;
    public Settings settings;
    public int deviceId;
    public String driverUsed;
    public Long timestamp;

    public Device(int id, BowaMessenger messenger) {
        this.deviceId = id;
        this.messenger = messenger;
        this.settings = new Settings(id,messenger);
    }

    public Bundle send(Bundle bundle) throws ApiException{

        // Modifies the caller's bundle in place before it is sent.
        bundle.putInt("bowa.cm.device_id", this.deviceId);

        Bundle result = Core.getInstance().sendMessage(bundle, this.messenger);
        // Missing keys default to 0 for the result and -1 for the driver error before each is
        // mapped to its enum.
        Constants.ReturnCodes returnCode = Constants.ReturnCodes.getReturnCodeByInt(result.getInt("bowa.cm.result", 0));
        Constants.DriverError driverError = Constants.DriverError.getReturnCodeByInt(result.getInt("bowa.cm.driver_error", -1));

        // Only a driver-exception result can carry a driver error; for every other non-OK code the
        // driver error is ignored.
        if (returnCode == Constants.ReturnCodes.ERROR_DRIVER_EXCEPTION) {
            if (driverError != Constants.DriverError.OK) {
                throw new ExecutionException(returnCode, driverError);
            } else {
                throw new ExecutionException(returnCode);
            }
        } else {
            if (returnCode != Constants.ReturnCodes.OK) {
                throw new ExecutionException(returnCode);
            } else {
                timestamp = result.getLong("bowa.cm.timestamp", -1L);
                driverUsed = result.getString("bowa.cm.driver_used", "");
                Log.d("BowaLcsAPI", "Time of processing: " + timestamp);
                Log.d("BowaLcsAPI", "FmInMemoryDriver used for communication: " + driverUsed);
                return result;
            }
        }
    }

    // General device commands

    public Bundle sendCommand(Bundle data) throws ApiException{
        return this.send(data);
    }

    public int getId() {
        return this.deviceId;
    }

    public class Settings{

        public LcsServiceSettings lcsSettings;
        public int deviceId;

        private Settings(int id, BowaMessenger messenger) {
            this.deviceId = id;
            // Each Device builds its own LcsServiceSettings over the same messenger it sends with.
            this.lcsSettings = new LcsServiceSettings(messenger);
        }

    }

    public int getBatteryStatus() throws ApiException {
        return -1;
    }

    public boolean isAdapterConnected() throws ApiException {
        return false;
    }

    public long getLastTimeOfProcessing() {
        // Unboxes the Long, so calling this before any successful send throws
        // NullPointerException.
        return timestamp;
    }

    public String getLastUsedDriver() {
        return driverUsed != null ? driverUsed : "Unknown";
    }
}
