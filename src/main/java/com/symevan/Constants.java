package com.symevan;

/**
 * Model names of the supported terminals and fixed command prefixes of the reader protocol.
 */
public class Constants {
    public static final String POS_Z90 = "Z90";
    public static final String POS_Z91 = "Z91";
    public static final String POS_PHONE = "PHONE";

    /**
     * Command prefix of the handshake exchange; the terminal's handshake data follows it.
     */
    public static final String SYS_SHAKE = "0901";
}
