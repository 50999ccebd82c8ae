/*
 * Balancing request: a header built from the transaction id, with ECR2BalancingData as its body.
 */
package com.valnedex.android.accessories.sonet;

public class ECR2BalancingMessage extends AGenericECR2Message {

    public ECR2BalancingData balancingData = new ECR2BalancingData();

    public ECR2BalancingMessage(int transactionId) {
        super(transactionId);
    }


    @Override
    public IPayloadable getPayloadable() {
        return balancingData;
    }
}
