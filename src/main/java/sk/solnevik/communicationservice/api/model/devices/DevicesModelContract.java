/*
 * Declares the device-configuration operations and the listener interfaces each one uses to report
 * back. DevicesModel implements it, and Factory returns it under this type.
 */
package sk.solnevik.communicationservice.api.model.devices;

import java.util.List;

import sk.solnevik.communicationservice.api.devices.DeviceSettings;

public interface DevicesModelContract {

    /**
     * In DevicesModel, loading calls onDevicesIdsLoaded with the total, then onDeviceLoaded with a
     * running 1-based count, then onDevicesLoaded. onDevicesLoadingError can end this at any step.
     */
    interface DevicesLoaderListener{
        void onDevicesLoadingError(String error);
        void onDevicesIdsLoaded(int count);
        void onDeviceLoaded(int progress);
        void onDevicesLoaded(List<DeviceSettings> settings);
    }

    interface DeviceLoaderListener{
        void onDeviceLoadingError(String error);
        void onDeviceLoaded(DeviceSettings settings);
    }

    /**
     * Used by both createNewDevice and editDevice, so onDeviceCreated also signals a successful
     * edit.
     */
    interface DeviceCreationListener {
        void onDeviceCreationError(String error);
        void onDeviceCreated();
    }

    interface DeviceDeletingListener {
        void onDeviceDeletingError(String error);
        void onDeviceDeleted();
    }

    void createNewDevice(DeviceSettings settings, DeviceCreationListener listener);
    void editDevice(DeviceSettings settings, DeviceCreationListener listener);
    void deleteDevice(int id, DeviceDeletingListener listener);
    void loadDevice(int id, DeviceLoaderListener listener);
    void loadDevices(DevicesLoaderListener listener);
    void loadDefaultConfDevice(DeviceLoaderListener listener);

}
