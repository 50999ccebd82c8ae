/*
 * Device subtype with only a constructor, passing id and messenger to Device.
 */
package sk.solnevik.communicationservice.api.devices;

import sk.solnevik.communicationservice.api.messenger.BowaMessenger;

public class GdiDevice extends Device{

    public GdiDevice(int id, BowaMessenger messenger) {
        super(id, messenger);
    }


}
