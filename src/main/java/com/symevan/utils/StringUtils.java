package com.symevan.utils;

public class StringUtils {

    /**
     * Two lowercase hex digits per byte.
     */
    public static String convertBytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /**
     * Spaces are ignored; an odd trailing digit is dropped.
     */
    public static byte[] convertHexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        hex = hex.replace(" ", "");
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    /**
     * Hex digits to the text of those bytes, one char per byte.
     */
    public static String covertHexToASCII(String hex) {
        byte[] bytes = convertHexToBytes(hex);
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length);
        for (byte b : bytes) {
            sb.append((char) (b & 0xff));
        }
        return sb.toString();
    }
}
