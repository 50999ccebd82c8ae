/*
 * Holds the session-wide messenger, settings and device factory in one static instance, filled by
 * initComponents when Session opens a messenger. Until then factory and settings are null, so
 * createDeviceInstance fails with NullPointerException.
 */
package sk.solnevik.communicationservice.api;

import sk.solnevik.communicationservice.api.devices.Device;
import sk.solnevik.communicationservice.api.exported.Constants;
import sk.solnevik.communicationservice.api.lcsservice.LcsServiceSettings;
import sk.solnevik.communicationservice.api.messenger.BowaMessenger;

public class LcsServiceApi {

    public static LcsServiceApi instance = new LcsServiceApi();

    public BowaMessenger messenger;
    public LcsServiceSettings settings;
    public Factory factory;

    public static LcsServiceApi getInstance() {
        return instance;
    }

    public Device createDeviceInstance(int id, Constants.MessageConstants.DeviceType deviceType) {
        return this.factory.createDeviceInstance(id, deviceType);
    }

    public LcsServiceSettings getLcsServiceSettingsApi() {
        return this.settings;
    }

    public BowaMessenger getMessenger() {
        return this.messenger;
    }

    public boolean hasMessenger() {
        return this.messenger != null;
    }

    public void initComponents(final BowaMessenger messenger) {
        // Assignments go through the static instance; the factory receives the messenger before
        // the settings object is built on that same messenger, and calling again replaces all
        // three.
        this.instance.messenger = messenger;
        this.instance.factory = Factory.getInstance();
        this.instance.factory.setMessenger(messenger);
        this.instance.settings = new LcsServiceSettings(messenger);
    }
}
