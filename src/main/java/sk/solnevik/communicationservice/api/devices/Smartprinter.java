/*
 * BowaFM subtype adding nothing, created by the devices Factory for the Smartprinter type.
 */
package sk.solnevik.communicationservice.api.devices;

import sk.solnevik.communicationservice.api.messenger.BowaMessenger;

public class Smartprinter extends BowaFM {

    public Smartprinter(int id, BowaMessenger messenger) {
        super(id, messenger);
    }


}
