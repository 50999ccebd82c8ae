/*
 * Parses a card-service reply into typed fields. The constructor walks the bytes and cuts a field
 * at every byte 28. The first three fields are decoded at fixed offsets; later fields, and any
 * bytes after the final delimiter, are ignored. Numeric slices go through bytesToInteger, so a
 * slot that starts with a zero byte, or lies past the end of its field, stays null. The isX
 * methods classify the transaction return code.
 */
package com.valnedex.android.accessories.sonet;

import com.valnedex.android.utils.SimpleUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import timber.log.Timber;

public class ECR2CardServiceResponse {

    // field 0
    public Integer transactionRc;   // rc, bytes 8 - 9
    public String hostRc; // bytes 10 - 11

    // field 1
    public String expiration;  //  bytes 0 - 3
    public Integer currencyCode; // bytes 4 - 5
    public Integer amount; // bytes 6 - 17

    // field 2
    public Integer systemNumber; // bytes 0 - 7
    public Integer invoiceNumber; // bytes 8 - 13
    public Integer transactionDate;
    public Integer transactionTime;

    public ECR2CardServiceResponse(byte[] data) {
        int fieldIterator = 0;
        int start = 0;

        // Scanning starts at index 1 while the first field starts at 0, so byte 0 is never taken
        // as a delimiter.
        for (int i = 1; i < data.length; i++) {
            int next = data[i];
            if (next == 28) {

                // The field excludes its delimiter, and start then moves past it, so two adjacent
                // delimiters yield an empty field.
                final byte[] part = Arrays.copyOfRange(data, start, i);
                Timber.d("Field payload[%d]: %s", fieldIterator, SimpleUtils.toHex(part));

                // Field 0 starts at the first byte of the reply, so its offsets count from the
                // leading type byte that ECR2Response checks.
                if (fieldIterator == 0) {
                    //  bytes 8 - 9
                    this.transactionRc = bytesToInteger(part, 8, 2);

                    //  bytes 10 - 11
                    this.hostRc = new String(new byte[]{part[10], part[11]}, StandardCharsets.UTF_8);
                } else if (fieldIterator == 1) {
                    //  bytes 0 - 3
                    this.expiration = new String(new byte[]{part[0], part[1], part[2] ,part[3]}, StandardCharsets.UTF_8);

                    //  bytes 4 - 5
                    this.currencyCode = bytesToInteger(part, 4, 2);

                    // bytes 6 - 17
                    this.amount = bytesToInteger(part, 6, 12);
                } else if (fieldIterator == 2) {
                    // bytes 0 - 7
                    this.systemNumber = bytesToInteger(part, 0, 8);

                    // bytes 8 - 13
                    this.invoiceNumber = bytesToInteger(part, 8, 6);

                    // bytes 14 - 21
                    this.transactionDate = bytesToInteger(part, 14, 8);

                    // bytes 22 - 27
                    this.transactionTime = bytesToInteger(part, 22, 6);
                }
                fieldIterator++;
                start = i + 1;
            }
        }
    }

    /**
     * Copies up to len bytes from start, cut short at the end of data, and parses them as a
     * decimal number. For example, the digits 000000001234 at offset 6 with length 12 give 1234.
     * An empty slice, or one whose first byte is zero, yields null.
     */
    public static Integer bytesToInteger(byte[] data, int start, int len) {
        byte[] bytes = Arrays.copyOfRange(data, start, Math.min(len + start, data.length));
        if (bytes.length == 0 || bytes[0] == 0) {
            return null;
        } else {
            return Integer.parseInt(new String(bytes));
        }
    }

    public Integer getAmount() {
        return amount;
    }

    public Integer getCurrencyCode() {
        return currencyCode;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getHostRc() {
        return hostRc;
    }

    public Integer getInvoiceNumber() {
        return invoiceNumber;
    }

    public Integer getSystemNumber() {
        return systemNumber;
    }

    public Integer getTransactionDate() {
        return transactionDate;
    }

    public Integer getTransactionRc() {
        return transactionRc;
    }

    public Integer getTransactionTime() {
        return transactionTime;
    }

    /**
     * transactionRc is unboxed here, so these checks assume that field 0 held a return code.
     */
    public boolean isApproved() {
        return transactionRc == 11 || transactionRc == 0 || transactionRc == 82;
    }

    public boolean isBusy() {
        return transactionRc == 2;
    }

    public boolean isTransactionFailedNotFound() {
        return transactionRc == 50;
    }

    public boolean isTransactionFailed() {
        return transactionRc == 1;
    }

    @Override
    public String toString() {
        return "ECR2CardServiceResponse{" +
                "systemNumber=" + systemNumber +
                ", invoiceNumber=" + invoiceNumber +
                ", transactionDate=" + transactionDate +
                ", transactionTime=" + transactionTime +
                ", amount=" + amount +
                ", currencyCode=" + currencyCode +
                ", expiration=" + expiration +
                ", transactionRc=" + transactionRc +
                ", hostRc='" + hostRc +
                "'}";
    }
}
