/*
 * Maps a device type to a device object bound to one shared messenger, through a single static
 * instance. LcsServiceApi.initComponents supplies the messenger through setMessenger before any
 * device can be made, and every device created here keeps that messenger for its own sends.
 */
package sk.solnevik.communicationservice.api;

import sk.solnevik.communicationservice.api.devices.BowaDaldeNorPegasFM;
import sk.solnevik.communicationservice.api.devices.BowaFM;
import sk.solnevik.communicationservice.api.devices.Device;
import sk.solnevik.communicationservice.api.devices.ModulinoGdi;
import sk.solnevik.communicationservice.api.exported.Constants;
import sk.solnevik.communicationservice.api.messenger.BowaMessenger;

public class Factory {

    public final static Factory instance = new Factory();
    public BowaMessenger messenger;

    public static Factory getInstance() {
        return instance;
    }

    public void setMessenger(BowaMessenger messenger) {
        // Writes through the static instance, so calling this on any Factory object changes the
        // shared one.
        this.instance.messenger = messenger;
    }

    public Device createDeviceInstance(int id, Constants.MessageConstants.DeviceType deviceType) {

        // With no messenger set, even a listed type ends at the exception below; with a messenger
        // set, a null deviceType fails in the switch with NullPointerException instead.
        if(this.messenger != null) {
            switch (deviceType) {
                case ModulinoFmPL: {
                    return new BowaFM(id, this.messenger);
                }
                case ModulinoGdi: {
                    return new ModulinoGdi(id, this.messenger);
                }
                // ModulinoFmPL and Smartprinter both get a plain BowaFM here. BowaDaldeNorPegasFM_PT
                // maps to the same class as BowaDaldeNorPegasFM.
                case Smartprinter: {
                    return new BowaFM(id, this.messenger);
                }
                case BowaDaldeNorPegasFM: {
                    return new BowaDaldeNorPegasFM(id, this.messenger);
                }
                case BowaDaldeNorPegasFM_PT: {
                    return new BowaDaldeNorPegasFM(id, this.messenger);
                }
            }
        }
        throw new RuntimeException("Unsupported device!!!");
    }
}
