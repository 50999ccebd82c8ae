/*
 * Maps a device type to its own device subclass (ModulinoFmPl, ModulinoGdi, Smartprinter,
 * BowaDaldeNorPegasFM, EscPos), each built with the messenger stored in the static instance by
 * init.
 */
package sk.solnevik.communicationservice.api.devices;

import sk.solnevik.communicationservice.api.exported.Constants;
import sk.solnevik.communicationservice.api.messenger.BowaMessenger;

public class Factory {

    public final static Factory instance = new Factory();
    public BowaMessenger messenger;

    public static Factory getInstance() {
        return instance;
    }

    public static void init(BowaMessenger messenger) {
        // Unlike setMessenger in the api Factory, nothing checks for null later: devices created
        // before init, or after init(null), hold a null messenger.
        instance.messenger = messenger;
    }

    public Device createDeviceInstance(int id, Constants.MessageConstants.DeviceType deviceType) {

        // A null deviceType makes the switch throw NullPointerException before the exception
        // below.
        switch (deviceType) {
            case ModulinoFmPL: {
                return new ModulinoFmPl(id, this.messenger);
            }
            case ModulinoGdi: {
                return new ModulinoGdi(id, this.messenger);
            }
            case Smartprinter: {
                return new Smartprinter(id, this.messenger);
            }
            case BowaDaldeNorPegasFM: {
                return new BowaDaldeNorPegasFM(id, this.messenger);
            }
            case EscPos: {
                return new EscPos(id, this.messenger);
            }
        }
        // Reached for any type without a case here, BowaDaldeNorPegasFM_PT among them.
        throw new RuntimeException("Unsupported device!!!");
    }
}
