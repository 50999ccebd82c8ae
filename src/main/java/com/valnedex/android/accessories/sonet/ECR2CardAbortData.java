/*
 * Builds a card-abort body: the common prefix carrying the abort code, followed directly by the
 * end-of-text byte, with no fields in between. An empty array is returned if writing fails.
 */
package com.valnedex.android.accessories.sonet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ECR2CardAbortData extends AGenericData implements IPayloadable {

    public final byte[] abortCode = new byte[]{0x37, 0x37};

    @Override
    public byte[] getPayload() {
        try {
            ByteArrayOutputStream byteArrayOutputStream = getBegining(abortCode);

            byteArrayOutputStream.write(3);

            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new byte[]{};
    }
}
