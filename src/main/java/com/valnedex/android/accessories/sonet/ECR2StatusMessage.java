/*
 * Status query whose header is switched to the information-request type at construction, with
 * ECR2StatusData as its body.
 */
package com.valnedex.android.accessories.sonet;

public class ECR2StatusMessage extends AGenericECR2Message {

    public ECR2StatusData statusData = new ECR2StatusData();

    public ECR2StatusMessage(int transactionId) {
        super(transactionId);
        setAsInformationRequest();
    }

    @Override
    public IPayloadable getPayloadable() {
        return statusData;
    }
}
