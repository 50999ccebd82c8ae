/*
 * Common Device subtype that BowaFM and BowaDaldeNorPegasFM extend, adding no members.
 */
package sk.solnevik.communicationservice.api.devices;

import sk.solnevik.communicationservice.api.messenger.BowaMessenger;

public class FmDevice extends Device {

    public FmDevice(int id, BowaMessenger messenger) {
        super(id, messenger);
    }

}
