/*
 * Logging hooks with empty bodies, so calling them does nothing.
 */
package eu.belvedor.icardpossdk;

public class Logger {

    public static void logBytes(byte[] data, int total){
    }

    public static void log(String tag, String message) {
    }
}
