// Stand-in for the PAX terminal device-access layer (vendor SDK, not served): a plain stand-in
// of the device with the members the Kotlin printer calls.
package com.pax.dal;

public interface IDAL {
    IPrinter getPrinter();

    ISys getSys();
}
