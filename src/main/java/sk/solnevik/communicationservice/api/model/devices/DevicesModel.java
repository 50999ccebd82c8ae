/*
 * Wraps the service's device-settings API in listener-based calls for creating, editing, deleting
 * and loading device configurations. Each call runs synchronously on the caller's thread and turns
 * an ApiException into the matching error callback. loadDevices also reports progress while it
 * fetches settings one id at a time.
 */
package sk.solnevik.communicationservice.api.model.devices;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sk.solnevik.communicationservice.api.LcsServiceApi;
import sk.solnevik.communicationservice.api.devices.DeviceSettings;
import sk.solnevik.communicationservice.api.exceptions.ApiException;
import sk.solnevik.communicationservice.api.exported.Constants;

public class DevicesModel implements DevicesModelContract {

    /**
     * This shared instance is created when the class loads and returned by getInstance and
     * Factory; the class holds no state of its own.
     */
    public static final DevicesModel INSTANCE = new DevicesModel();

    public static DevicesModel getInstance(){
        return INSTANCE;
    }

    @Override
    public void createNewDevice(DeviceSettings deviceSettings, DeviceCreationListener listener) {
        try {
            LcsServiceApi.getInstance().getLcsServiceSettingsApi().createDevice(deviceSettings);
            listener.onDeviceCreated();
        } catch (ApiException e) {
            String errorMessage = e.getMessage();
            e.printStackTrace();
            listener.onDeviceCreationError(errorMessage);
        }
    }

    @Override
    public void editDevice(DeviceSettings deviceSettings, DeviceCreationListener listener) {
        try {
            // Saves under the id carried by the settings object itself. Success is reported
            // through the same callback that createNewDevice uses.
            LcsServiceApi.getInstance().getLcsServiceSettingsApi().setDeviceSettings(deviceSettings.getId(), deviceSettings);
            listener.onDeviceCreated();
        } catch (ApiException e) {
            String errorMessage = e.getMessage();
            e.printStackTrace();
            listener.onDeviceCreationError(errorMessage);
        }
    }

    @Override
    public void deleteDevice(int id, DeviceDeletingListener listener) {
        try {
            LcsServiceApi.getInstance().getLcsServiceSettingsApi().removeDevice(id);
            listener.onDeviceDeleted();
        } catch (ApiException e) {
            String errorMessage = e.getMessage();
            e.printStackTrace();
            listener.onDeviceDeletingError(errorMessage);
        }
    }

    @Override
    public void loadDevice(int id, DeviceLoaderListener listener) {
        Log.d("BowaDebug", "Loading: "+String.valueOf(id));
        try {
            DeviceSettings settings = LcsServiceApi.getInstance().getLcsServiceSettingsApi().getDeviceSettings(id);
            // A null settings object would fail here with a NullPointerException, which the
            // ApiException handler does not catch.
            Log.d("BowaDebug", "Loaded: "+String.valueOf(settings.getId()));
            listener.onDeviceLoaded(settings);
        } catch (ApiException e) {
            e.printStackTrace();
            listener.onDeviceLoadingError(e.getMessage());
        }
    }

    @Override
    public void loadDevices(DevicesLoaderListener listener) {
        // Collects only BowaDaldeNorPegasFM devices. Devices of other types still advance the
        // progress count.
        List<DeviceSettings> settings = new ArrayList<>();
        String errorMessage = null;
        // ids stays null when the API call throws, so the null check below sends the saved
        // message. If the API returns null itself, the error message is null.
        ArrayList<Integer> ids = null;
        try {
            ids = LcsServiceApi.getInstance().getLcsServiceSettingsApi().getDevicesIds();
        } catch (ApiException e) {
            errorMessage = e.getMessage();
            e.printStackTrace();
        }

        if(ids == null) {
            listener.onDevicesLoadingError(errorMessage);
        } else {

            // The total is sent before any settings load, so progress can be shown against it.
            listener.onDevicesIdsLoaded(ids.size());

            // Sorts the list returned by the API in place, so loading and progress follow
            // ascending id order.
            Collections.sort(ids);

            int i = 1;

            for(Integer id:ids) {

                Log.d("BowaDebug", "Loading: "+id);

                try {
                    DeviceSettings deviceSettings = LcsServiceApi.getInstance().getLcsServiceSettingsApi().getDeviceSettings(id);
                    Log.d("BowaDebug", "Loaded: "+deviceSettings.getId());
                    if(deviceSettings.getDeviceType()== Constants.MessageConstants.DeviceType.BowaDaldeNorPegasFM){
                        settings.add(deviceSettings);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onDevicesLoadingError(e.getMessage());
                    return;
                }

                // Progress counts every id, kept or not, from 1 up to the total; three ids give
                // onDeviceLoaded(1), (2), then (3).
                listener.onDeviceLoaded(i);
                i++;

            }

            listener.onDevicesLoaded(settings);
        }
    }

    @Override
    public void loadDefaultConfDevice(DeviceLoaderListener listener) {
        // Returns a fixed template for a new ModulinoFmPL device with USB HID, USB serial,
        // Bluetooth and network all enabled. It never contacts the service, so the error callback
        // is never used.
        listener.onDeviceLoaded(
                new DeviceSettings.DeviceSettingsBuilder(
                        Constants.MessageConstants.DeviceType.ModulinoFmPL
                )
                        .setIp("192.168.1.110")
                        .setName("Modulino FM device")
                        .setPort(10100)
                        .setMac("00:00:00:00:00")
                        .setVID(0x0483)
                        .setPID(0x5750)
                        .setUsbHidEnabled(true)
                        .setUsbSerialEnabled(true)
                        .setBluetoothEnabled(true)
                        .setNetworkEnabled(true)
                        .build()
        );
    }
}
