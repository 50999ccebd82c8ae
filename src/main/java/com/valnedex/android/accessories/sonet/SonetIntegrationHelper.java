/*
 * Turns ECR2 requests into Android intents for an external payment app. Each factory builds a
 * message, takes its body with getPayloadWithoutStxEtx, logs it as hex and passes it to
 * getIntentECRInstance. That method addresses the intent to a fixed action and package and
 * attaches the bytes under the data extra.
 */
package com.valnedex.android.accessories.sonet;

import android.content.Intent;

import com.valnedex.android.print.SonetN910Printer;
import com.valnedex.android.utils.SimpleUtils;

import timber.log.Timber;

/**
 * Service helper for communicate and handle ECR2 with Sonet N9x0 printerend card service
 */
public class SonetIntegrationHelper {

    public static String INTENT_ACTION_REQUEST = "com.payten.ecrapp.ACTION_ECR2_REQUEST";


    public static Intent getIntentECRInstanceForSale(double amount, String currencyIso) {
        // The amount in major units is rounded to minor units and made positive, and its sign
        // chooses the type: 12.34 gives SALE 1234, -12.34 gives REFUND 1234, and 0 gives REFUND 0.
        AGenericECR2Message cardService = new ECR2PaymentMessage(4, 12345600, (int) Math.abs(Math.round(amount * 100)), 0,
                amount > 0 ? ECR2PaymentMessage.TRANSATION_TYPE.SALE : ECR2PaymentMessage.TRANSATION_TYPE.REFUND, currencyIso);
        final byte[] payload = cardService.getPayloadWithoutStxEtx();
        Timber.d("Sending ECR2: %s", SimpleUtils.toHex(payload));

        return getIntentECRInstance(payload);
    }

    public static Intent getIntentECRInstanceForReversal(double amount, long systemNo, String currencyIso) {
        // Unlike the sale path, the amount keeps its sign, and systemNo becomes both the variable
        // symbol and the system number.
        AGenericECR2Message cardService = new ECR2PaymentMessage(16, systemNo, (int) Math.round(amount * 100), 0,
                ECR2PaymentMessage.TRANSATION_TYPE.REVERSAL, currencyIso);
        final byte[] payload = cardService.getPayloadWithoutStxEtx();
        Timber.d("Sending ECR2: %s", SimpleUtils.toHex(payload));

        return getIntentECRInstance(payload);
    }

    public static Intent getIntentECRInstanceForBalancing() {
        AGenericECR2Message cardService = new ECR2BalancingMessage(16);
        final byte[] payload = cardService.getPayloadWithoutStxEtx();
        Timber.d("Sending ECR2: %s", SimpleUtils.toHex(payload));

        return getIntentECRInstance(payload);
    }

    public static Intent getIntentECRInstance(byte[] ecr2Payload) {
        Intent intent = new Intent(INTENT_ACTION_REQUEST);
        // Lets the intent also match the target package while that package is in the stopped
        // state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage(SonetN910Printer.INTENT_PACKAGE);

        intent.putExtra("senderPackage", "com.valnedex.pos");
        intent.putExtra("data", ecr2Payload);

        return intent;
    }

    public static String getXml() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <receipt> " +
                "<line>012345678901234567890123456789</line>" +
                "</receipt>";
    }
}
