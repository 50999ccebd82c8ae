/*
 * Builds the body of a card-service request for a payment, refund or reversal. The fixed prefix
 * with code 76 is followed by the transaction letter and a run of fields separated by byte 28,
 * ending with byte 3. Amounts and symbols are held as numbers and turned into decimal ASCII only
 * when getPayload runs, so the setters may be called in any order before that. Optional fields
 * left at zero become empty slots, which keeps every delimiter in place.
 */
package com.valnedex.android.accessories.sonet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;

public class ECR2CardServiceData extends AGenericData implements IPayloadable {

    // "76"
    public final byte[] serviceCode = new byte[]{0x37, 0x36};

    // Payment == P, Refund == R, Reversal == X
    public byte[] referenceNumber = new byte[]{0x50};

    public final byte[] paddingField = new byte[]{0x30, 0x30, 0x30, 0x30};

    // 00 by default, 01 = CZK, 02 = EUR
    public byte[] currencyCode = new byte[]{0x30, 0x30};

    public final byte[] protocolVersion = new byte[]{0x30, 0x31};

    public final byte[] shiftNumber = new byte[]{0x30, 0x30};
    public final byte[] cashierId = new byte[]{0x30, 0x30};

    // Terminal ID
    public final byte[] terminalId = new byte[]{0x30, 0x30};
    public final byte[] languageCode = new byte[]{0x30};
    public final byte[] reserveField = new byte[]{0x30, 0x30};

    /* Call setter method */
    public int amountCashback = 0;
    public int amount = 0;

    public int systemNumber = 0;
    public long variableSymbol = 0;
    public long specificSymbol= 0;

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Each instance draws a system number from 0 to 99998; setSystemNumber replaces it, as
     * reversals do.
     */
    public ECR2CardServiceData() {
        Random rand = new Random();
        systemNumber = rand.nextInt(99999);
    }

    @Override
    public byte[] getPayload() {
        try {
            ByteArrayOutputStream byteArrayOutputStream = getBegining(serviceCode);

            byteArrayOutputStream.write(referenceNumber);

            // Two delimiters in a row leave an empty field after the transaction letter.
            byteArrayOutputStream.write(28); // field delimiter

            byteArrayOutputStream.write(28); // field delimiter

            // Currency and amount share one field with no delimiter between them: currency 01 and
            // amount 1234 give 011234.
            byteArrayOutputStream.write(currencyCode);

            // The amount is in minor units with no padding, so 12.34 passed in as 1234 becomes the
            // four characters 1234.
            byteArrayOutputStream.write(String.format(Locale.ENGLISH, "%d" , amount).getBytes());

            byteArrayOutputStream.write(28); // field delimiter

            // Zero-padded to eight digits, so a system number of 4217 becomes 00004217.
            byteArrayOutputStream.write(String.format(Locale.ENGLISH, "%08d" , systemNumber).getBytes());

            byteArrayOutputStream.write(28); // field delimiter

            byteArrayOutputStream.write(protocolVersion);

            byteArrayOutputStream.write(28); // field delimiter

            byteArrayOutputStream.write(shiftNumber);

            byteArrayOutputStream.write(28); // field delimiter

            // Zero means absent: the slot stays empty, but the delimiters on both sides of it are
            // still written.
            if (variableSymbol != 0) {
                byteArrayOutputStream.write(String.format(Locale.ENGLISH, "%d", variableSymbol).getBytes()); // variable symbol, up to 9999999999
            }

            byteArrayOutputStream.write(28); // field delimiter

            if(specificSymbol != 0) {
                byteArrayOutputStream.write(String.format(Locale.ENGLISH, "%d", specificSymbol).getBytes()); // specific symbol
            }

            byteArrayOutputStream.write(28); // field delimiter

            byteArrayOutputStream.write(28); // field delimiter

            // Only positive cashback is written; zero or a negative value leaves the slot empty.
            if(amountCashback > 0) {
                byteArrayOutputStream.write(String.format(Locale.ENGLISH, "%d" , amountCashback).getBytes()); // cashback amount
            }

            byteArrayOutputStream.write(28); // field delimiter

            byteArrayOutputStream.write(28); // field delimiter

            byteArrayOutputStream.write(cashierId);

            byteArrayOutputStream.write(28); // field delimiter

            byteArrayOutputStream.write(terminalId);

            byteArrayOutputStream.write(28); // field delimiter

            byteArrayOutputStream.write(languageCode);

            byteArrayOutputStream.write(28); // field delimiter

            byteArrayOutputStream.write(reserveField);

            byteArrayOutputStream.write(28); // field delimiter

            byteArrayOutputStream.write(3); // (C0 "END OF TEXT")

            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new byte[]{};
    }

    /**
     * Expects the bytes of a transaction letter, for example from TRANSATION_TYPE.getVal.
     */
    public void setReferenceNumber(byte[] referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public int getSystemNumber() {
        return systemNumber;
    }

    public void setSystemNumber(int systemNumber) {
        this.systemNumber = systemNumber;
    }

    public void setVariableSymbol(long variableSymbol) {
        // Only the upper bound is checked, which matches the ten-digit limit noted in getPayload.
        if (variableSymbol > 9999999999L) {
            throw new IllegalArgumentException("Unsupported variable number " + variableSymbol);
        }
        this.variableSymbol = variableSymbol;
    }

    public void setSpecificSymbol(long specificSymbol) {
        if (specificSymbol > 9999999999L) {
            throw new IllegalArgumentException("Unsupported variable number " + specificSymbol);
        }
        this.specificSymbol = specificSymbol;
    }

    /**
     * Any value other than CZK or EUR, including null, leaves the current currency code unchanged.
     */
    public void setCurrency(String currency) {
        if ("CZK".equals(currency)) {
            this.currencyCode = new byte[]{0x30, 0x31};
        } else if ("EUR".equals(currency)) {
            this.currencyCode = new byte[]{0x30, 0x32};
        }
    }

    /**
     * Use 0 for no amount cashback, or positive amount in programmer units
     * @param amount amount
     */
    public void setAmountCashback(int amount) {
        this.amountCashback = amount;
    }
}
