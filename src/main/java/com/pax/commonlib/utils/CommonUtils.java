package com.pax.commonlib.utils;

public class CommonUtils {

    /**
     * Drops leading zeros from each part of a dotted IPv4 address ("192.168.001.010" gives
     * "192.168.1.10") and trims it; anything else is returned trimmed.
     */
    public static String formatIpAddress(String ip) {
        if (ip == null) {
            return null;
        }
        ip = ip.trim();
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) {
            return ip;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            if (parts[i].isEmpty() || !parts[i].matches("\\d{1,3}")) {
                return ip;
            }
            if (i > 0) {
                sb.append('.');
            }
            sb.append(Integer.parseInt(parts[i]));
        }
        return sb.toString();
    }

    public static byte[] ipv4String2ByteArray(String ip) {
        String[] parts = ip.split("\\.");
        byte[] out = new byte[4];
        for (int i = 0; i < 4; i++) {
            out[i] = (byte) Integer.parseInt(parts[i]);
        }
        return out;
    }
}
