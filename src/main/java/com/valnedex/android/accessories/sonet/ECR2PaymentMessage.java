/*
 * Card-service message with two roles. The outgoing constructor fills an ECR2CardServiceData from
 * the amount, the symbol, the transaction type and an optional currency. The byte[] constructor
 * parses a received frame into a header and an ECR2Response, leaving cardServiceData null.
 * fromPayload is a named wrapper for that second path.
 */
package com.valnedex.android.accessories.sonet;

import androidx.annotation.Nullable;

import java.util.Arrays;

public class ECR2PaymentMessage extends AGenericECR2Message {

    public enum TRANSATION_TYPE {
        SALE("P"), REFUND("R"), REVERSAL("X");

        public final String code;

        TRANSATION_TYPE(String code) {
            this.code = code;
        }

        public byte[] getVal() {
            return code.getBytes();
        }
    }

    public ECR2CardServiceData cardServiceData;
    public ECR2Response response;

    public ECR2PaymentMessage(int transactionId, long variableSymbol, int amount, int amountChargeBack,
                              TRANSATION_TYPE transationType, @Nullable String currencyIso) {
        super(transactionId);

        cardServiceData = new ECR2CardServiceData();
        cardServiceData.setAmount(amount);

        cardServiceData.setReferenceNumber(transationType.getVal());
        cardServiceData.setVariableSymbol(variableSymbol);

        // For a reversal the variable symbol also replaces the random system number, so systemNo
        // 1234 is sent as 00001234.
        if (transationType == TRANSATION_TYPE.REVERSAL) {
            cardServiceData.setSystemNumber((int) variableSymbol);
        }

        // Zero leaves the cashback at its default, and setAmountCashback itself still writes
        // nothing for negative values.
        if (amountChargeBack != 0) {
            cardServiceData.setAmountCashback(amountChargeBack);
        }

        if (currencyIso != null) {
            cardServiceData.setCurrency(currencyIso);
        }
    }

    public ECR2PaymentMessage(byte[] payload) {
        super(payload);
        // Bytes 0 - 11 are the header; everything after them is the response body.
        response = new ECR2Response(Arrays.copyOfRange(payload, 12, payload.length));
    }

    @Override
    public IPayloadable getPayloadable() {
        return cardServiceData;
    }

    public int getSystemNumber() {
        return cardServiceData.getSystemNumber();
    }

    public ECR2Response getResponse() {
        return response;
    }

    public static ECR2PaymentMessage fromPayload(byte[] payload) {
        return new ECR2PaymentMessage(payload);
    }

    @Override
    public String toString() {
        return "ECR2PaymentMessage{" +
                "header=" + header +
                ", response=" + response +
                ", data=" + cardServiceData +
                '}';
    }
}
