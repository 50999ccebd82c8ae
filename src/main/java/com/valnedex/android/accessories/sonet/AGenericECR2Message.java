/*
 * Base for outgoing ECR2 messages, pairing an ECR2Header with a body that the subclass returns
 * from getPayloadable. getPayload joins a transaction byte, the header and the body, in that
 * order. getPayloadWithCrc wraps that result in a leading STX and a trailing CRC16.
 * getPayloadWithoutStxEtx returns the body alone, minus its last byte.
 */
package com.valnedex.android.accessories.sonet;

import com.github.snksoft.crc.CRC;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public abstract class AGenericECR2Message {

    public ECR2Header header;

    public AGenericECR2Message(int transactionId) {
        header = new ECR2Header(transactionId);
    }

    public AGenericECR2Message(byte[] payload) {
        header = new ECR2Header(payload);
    }

    public ECR2Header getHeader() {
        return header;
    }

    public abstract IPayloadable getPayloadable();

    public byte[] getPayload(int transactionId) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        try {
            // write(int) keeps only the low eight bits, so transactionId 4 becomes the single byte
            // 0x04.
            payload.write(transactionId);
            payload.write(getHeader().getPayload());
            payload.write(getPayloadable().getPayload());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return payload.toByteArray();
    }

    public byte[] getPayloadWithCrc(int transactionId) {
        byte[] payload = getPayload(transactionId);

        long crcPure = CRC.calculateCRC(CRC.Parameters.CRC16, payload);
        final byte crc1 = (byte) (crcPure & 0xFF);
        // The low byte goes first: a CRC of 0xABCD is appended as 0xCD and then 0xAB.
        final byte crc2 = (byte) ((crcPure >> 8) & 0xFF);

        ByteArrayOutputStream payloadResult = new ByteArrayOutputStream();
        final byte stx = 0x02;
        payloadResult.write(stx);
        try {
            payloadResult.write(payload);
            payloadResult.write(crc1);
            payloadResult.write(crc2);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return payloadResult.toByteArray();
    }

    public byte[] getPayloadWithoutStxEtx() {
        // The header and the transaction byte are left out; only the subclass body is used.
        byte[] payload = getPayloadable().getPayload();
        // drop the trailing ETX byte
        payload = Arrays.copyOf(payload, payload.length - 1);

        return payload;
    }

    public void setAsInformationRequest() {
        header.setAsInformationRequest();
    }
}
