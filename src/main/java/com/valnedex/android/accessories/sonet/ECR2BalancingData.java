/*
 * Builds the body of a balancing request: the common prefix with type code 21, then the status
 * code and a U, then a field delimiter. Fixed fields 000, 0 and a two-byte receipt detail follow,
 * closed by the end-of-text byte.
 */
package com.valnedex.android.accessories.sonet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ECR2BalancingData extends AGenericData implements IPayloadable {

    // "21"
    public final byte[] typeCode = new byte[]{0x32, 0x31};

    public final byte[] statusCode = new byte[]{0x30, 0x30};


    @Override
    public byte[] getPayload() {
        try {
            ByteArrayOutputStream byteArrayOutputStream = getBegining(typeCode);
            byteArrayOutputStream.write(statusCode);

            byteArrayOutputStream.write("U".getBytes());

            byteArrayOutputStream.write(28); // field delimiter

            byteArrayOutputStream.write("000".getBytes());

            byteArrayOutputStream.write("0".getBytes());


            byte[] receiptDetail = new byte[]{0x30, 0x31};
            byteArrayOutputStream.write(receiptDetail);

            byteArrayOutputStream.write(3); // (C0 "END OF TEXT")

            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only if a write throws, in which case callers get an empty body.
        return new byte[]{};
    }
}
