/*
 * Models the header of an ECR2 frame: a two-byte message type, four flag bytes and a four-digit
 * sequence number. The int constructor together with getPayload builds an outgoing header. The
 * byte[] constructor reads a header from a received frame, in which two leading bytes come before
 * the type.
 */
package com.valnedex.android.accessories.sonet;

import com.valnedex.android.utils.SimpleUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;

public class ECR2Header {
//    > header: "01"                          2b
//              "0000"                        4b constant
//              transaction id (0000-9999)    4b

    // "01", or "03" for an information request
    public byte[] messageType = new byte[]{0x30, 0x31};

    public byte[] flagBytes = new byte[]{0x30, 0x30, 0x30, 0x30};

    // 4 bytes
    public int sequenceNumber;


    public ECR2Header(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public byte[] getPayload() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            byteArrayOutputStream.write(messageType);
            byteArrayOutputStream.write(flagBytes);

            // Zero-padded to four digits, so 16 becomes 0016.
            String sequenceNumberFormatted = String.format(Locale.ENGLISH, "%04d", sequenceNumber);
            byte[] bytes = sequenceNumberFormatted.getBytes();

            byteArrayOutputStream.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toByteArray();
    }

    public void setAsInformationRequest() {
        messageType = new byte[]{0x30, 0x33};
    }

    @Override
    public String toString() {
        return "ECR2Header{" +
                "type=" + SimpleUtils.toHex(messageType) +
                ", flag=" + SimpleUtils.toHex(flagBytes) +
                ", seq=" + sequenceNumber +
                '}';
    }

    /**
     * Expects at least 12 bytes: the type at 2 - 3, the flags at 4 - 7 (skipped) and the sequence
     * digits at 8 - 11. Non-digits in that last slot make Integer.valueOf throw
     * NumberFormatException.
     */
    public ECR2Header(byte[] header) {
        // skip first 2 bytes
        messageType = new byte[]{header[2], header[3]};

        // skip 4 flag bytes
        String str = new String(new byte[]{header[8], header[9], header[10], header[11]});
        sequenceNumber = Integer.valueOf(str);
    }
}
