/*
 * Formats the current time as a twelve-digit yyMMddHHmmss header stamp, using US locale digits.
 */
package cz.obroria.blueterm.xprotocol;

import java.text.SimpleDateFormat;

public class ProtocolMessages {
    public static String getCurrentDateTimeForHeader() {
        return new SimpleDateFormat("yyMMddHHmmss", java.util.Locale.US)
                .format(new java.util.Date());
    }

}
