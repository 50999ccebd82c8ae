/*
 * Card-abort request that pairs the header for the given transaction id with an ECR2CardAbortData
 * body.
 */
package com.valnedex.android.accessories.sonet;

public class ECR2CardAbortMessage extends AGenericECR2Message {

    public ECR2CardAbortData abortData = new ECR2CardAbortData();

    public ECR2CardAbortMessage(int transactionId) {
        super(transactionId);
    }

    @Override
    public IPayloadable getPayloadable() {
        return abortData;
    }
}
