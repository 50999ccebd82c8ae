package com.symevan.emv;

/**
 * Result codes shared with the EMV kernel: 0 is success, errors are negative, cardholder
 * verification methods and AC types are positive.
 */
public class EMVConstants {
    public static final int STATUS_OK = 0;

    public static final int EMV_USER_CANCEL = -1;
    public static final int EMV_TIME_OUT = -2;
    public static final int EMV_RSP_ERR = -3;
    public static final int EMV_DENIAL = -4;
    public static final int EMV_NOT_ACCEPT = -5;
    public static final int EMV_RESELECT_APP = -6;
    public static final int EMV_SIG_ERR = -7;
    public static final int ICC_RSP_6985 = -8;

    public static final int EMV_CVM_OFF_PLAIN_PIN = 1;
    public static final int EMV_CVM_ONLINE_PIN = 2;
    public static final int EMV_CVM_OFF_ENCRYPT_PIN = 3;

    public static final int EMV_AC_AAC = 0;
    public static final int EMV_AC_TC = 1;
    public static final int EMV_AC_ARQC = 2;

    public static final int ONLINE_APPROVE = 0;
    public static final int ONLINE_DENIAL = 1;
    public static final int ONLINE_FAILED = 2;

    /**
     * Application selection flag: the AID may match the card's AID as a prefix.
     */
    public static final byte PART_MATCH = 0;
}
