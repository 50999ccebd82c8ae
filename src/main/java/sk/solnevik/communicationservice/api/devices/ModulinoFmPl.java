/*
 * BowaFM subtype with no own members; the devices Factory builds it for ModulinoFmPL.
 */
package sk.solnevik.communicationservice.api.devices;

import sk.solnevik.communicationservice.api.messenger.BowaMessenger;

public class ModulinoFmPl extends BowaFM{

    public ModulinoFmPl(int id, BowaMessenger messenger) {
        super(id, messenger);
    }


}
