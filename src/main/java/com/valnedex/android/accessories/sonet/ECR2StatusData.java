/*
 * Builds a status-query body: the common prefix carrying the status code, then the end-of-text
 * byte and nothing else. An empty array comes back if a write fails.
 */
package com.valnedex.android.accessories.sonet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ECR2StatusData extends AGenericData implements IPayloadable {

    public final byte[] statusCode = new byte[]{0x32, 0x30};

    @Override
    public byte[] getPayload() {
        try {
            ByteArrayOutputStream byteArrayOutputStream = getBegining(statusCode);
            byteArrayOutputStream.write(3); // (C0 "END OF TEXT")
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new byte[]{};
    }
}
