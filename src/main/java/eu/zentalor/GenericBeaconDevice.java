package eu.zentalor;

import java.util.Date;

/**
 * Common part of the recorded Bluetooth sightings: the device address and when it was seen.
 */
public abstract class GenericBeaconDevice {
    public String address;
    public Date updated;

    public Date getUpdated() {
        return updated;
    }
}
