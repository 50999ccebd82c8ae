/*
 * Dispatches a received response body on its first byte. Only '5' is recognised, and it produces
 * an ECR2CardServiceResponse over the whole array. Any other leading byte is logged, and type and
 * cardServiceResponse stay null, which getCardServiceResponse then returns.
 */
package com.valnedex.android.accessories.sonet;

import com.valnedex.android.utils.SimpleUtils;

import timber.log.Timber;

public class ECR2Response {

    public enum RES_TYPE {
        CARDSERVICE_RESPONSE;
    }

    public RES_TYPE type;
    public ECR2CardServiceResponse cardServiceResponse;

    public ECR2Response(byte[] data) {
        if (data[0] == '5') {
            this.type = RES_TYPE.CARDSERVICE_RESPONSE;
            cardServiceResponse = new ECR2CardServiceResponse(data);
        } else {
            Timber.e("ECR2 Unsupported response for 0x%s", SimpleUtils.toHex(new byte[]{data[0]}));
        }
    }


    public ECR2CardServiceResponse getCardServiceResponse() {
        return cardServiceResponse;
    }

    @Override
    public String toString() {
        return "ECR2Response{" +
                "messageType=" + type +
                ", cardServiceResponse=" + cardServiceResponse +
                '}';
    }
}
