package com.symevan;

import com.symevan.utils.StringUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Command set of the reader/printer module. Each call builds the hex command and hands it to the
 * handler, which frames it (02, length, data, xor) and writes it to the module; queries wait for
 * the reply through getDataWithCipherCode. A reply of "00" means success.
 */
public class Settings {
    public static final String SDK_VERSION = "1.0";

    public static final String CMD_READ_VERSION = "0a01";
    public static final String CMD_GET_COUNT = "0904";
    public static final String CMD_IC_OFF = "2102";
    public static final String CMD_APDU = "2103";
    public static final String CMD_POWER_ON = "1d01";
    public static final String CMD_POWER_OFF = "1d00";
    public static final String CMD_PRN_INIT = "1c01";
    public static final String CMD_PRN_STR = "1c02";
    public static final String CMD_PRN_START = "1c03";
    public static final String CMD_PRN_IMG = "1c04";
    public static final String CMD_FP_INIT = "2401";
    public static final String CMD_FP_SEND = "2402";
    public static final String CMD_FP_CONFIG = "2403";
    public static final String REPLY_OK = "00";

    /** Header of a fingerprint module packet: ef01 and the module address. */
    public static final String FP_HEADER = "ef01ffffffff";

    public static Settings instance;

    public SwipeHandler handler;
    public volatile boolean printing = false;

    public Settings(SwipeHandler handler) {
        this.handler = handler;
    }

    /**
     * One Settings is shared; it is bound to the handler of the latest call.
     */
    public static synchronized Settings getInstance(SwipeHandler handler) {
        if (instance == null) {
            instance = new Settings(handler);
        }
        instance.handler = handler;
        return instance;
    }

    /**
     * Even count of lowercase hex digits: 0x9f26 gives "9f26", 5 gives "05".
     */
    public static String getHexString(int value) {
        String hex = Integer.toHexString(value);
        return hex.length() % 2 == 0 ? hex : "0" + hex;
    }

    public String getSDKversion() {
        return SDK_VERSION;
    }

    public boolean isPrinting() {
        return printing;
    }

    public void setPrinting(boolean printing) {
        this.printing = printing;
    }

    /**
     * The module's version text, or null when it does not answer.
     */
    public String readVersion() {
        String reply = handler.getDataWithCipherCode(CMD_READ_VERSION);
        return reply == null ? null : StringUtils.covertHexToASCII(reply);
    }

    public String tposGetCount() {
        return handler.getDataWithCipherCode(CMD_GET_COUNT);
    }

    public String icOff() {
        return handler.getDataWithCipherCode(CMD_IC_OFF);
    }

    /**
     * Sends an APDU to the card in the slot; the reply is length, data and status bytes in hex.
     */
    public String getDataWithAPDUForStr(byte slot, String apdu) {
        return handler.getDataWithCipherCode(CMD_APDU + StringUtils.convertBytesToHex(new byte[]{slot}) + apdu);
    }

    public String mPosPowerOn() {
        return handler.getDataWithCipherCode(CMD_POWER_ON);
    }

    public String mPosPowerOff() {
        return handler.getDataWithCipherCode(CMD_POWER_OFF);
    }

    public boolean prnInit() {
        return REPLY_OK.equals(handler.getDataWithCipherCode(CMD_PRN_INIT));
    }

    /**
     * Sends text to the printer buffer; prnStart prints it.
     */
    public void prnStr(String text) {
        byte[] bytes = text.getBytes(Charset.forName("GBK"));
        handler.writeCipherCode(CMD_PRN_STR + StringUtils.convertBytesToHex(bytes));
    }

    public void prnStart() {
        setPrinting(true);
        handler.writeCipherCode(CMD_PRN_START);
    }

    public void mPosPrnImg(String datas) {
        handler.writeCipherCode(CMD_PRN_IMG + datas);
    }

    /**
     * Raster rows (with their header) go out as they are; the caller has the handler in print
     * mode, so they are not framed.
     */
    public void mposPrintBitmap(ArrayList<byte[]> rows) {
        StringBuilder sb = new StringBuilder();
        for (byte[] row : rows) {
            sb.append(StringUtils.convertBytesToHex(row));
        }
        handler.writeCipherCode(sb.toString());
    }

    public String mPosFingerprintInit() {
        return handler.getDataWithCipherCode(CMD_FP_INIT);
    }

    public boolean mPosFingerprintConfig(int bps) {
        return REPLY_OK.equals(handler.getDataWithCipherCode(CMD_FP_CONFIG + String.format("%08x", bps)));
    }

    /**
     * Packet that asks the module to capture an image.
     */
    public String mPosFingerprintGetImg() {
        return fingerprintPacket("01", "01");
    }

    /**
     * Packet that asks for one frame of the captured image.
     */
    public String mPosFingerprintUploadImg(String frame) {
        return fingerprintPacket("01", "0a" + frame);
    }

    /**
     * Asks the module through the reader for the captured image and returns its reply.
     */
    public String mPosFingerprintUploadImg() {
        return handler.getDataWithCipherCode(CMD_FP_SEND + fingerprintPacket("01", "0a"));
    }

    /**
     * Packet: header, packet id, length (content plus checksum), content, checksum (sum of id,
     * length and content bytes).
     */
    public String fingerprintPacket(String pid, String content) {
        int len = content.length() / 2 + 2;
        String body = pid + String.format("%04x", len) + content;
        int sum = 0;
        for (byte b : StringUtils.convertHexToBytes(body)) {
            sum += b & 0xff;
        }
        return FP_HEADER + body + String.format("%04x", sum & 0xffff);
    }

    /**
     * Returns the packet id followed by the content of a fingerprint packet, or the input when it
     * is not a packet.
     */
    public String unpackFingerprintPacket(String hex) {
        int start = hex.indexOf(FP_HEADER);
        if (start < 0 || hex.length() < start + FP_HEADER.length() + 6) {
            return hex;
        }
        int pos = start + FP_HEADER.length();
        String pid = hex.substring(pos, pos + 2);
        int len = Integer.parseInt(hex.substring(pos + 2, pos + 6), 16);
        int end = Math.min(hex.length(), pos + 6 + (len - 2) * 2);
        return pid + hex.substring(pos + 6, end);
    }
}
