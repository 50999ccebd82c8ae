/*
 * Base for ECR2 message bodies. getBegining writes the shared prefix in a fixed order (flag,
 * message id, version, separator) and then the caller's message code. It returns the stream still
 * open, so subclasses append their own fields and the end-of-text byte.
 */
package com.valnedex.android.accessories.sonet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class AGenericData {

    public final byte[] flagByte = new byte[]{0x30};
    public final byte[] messageId = new byte[]{0x39, 0x30};
    public final byte[] versionCode = new byte[]{0x30, 0x31};
    public final byte[] separatorByte = new byte[]{0x31};

    public AGenericData() {
    }

    public ByteArrayOutputStream getBegining(byte[] messageCode) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        byteArrayOutputStream.write(flagByte);
        byteArrayOutputStream.write(messageId);
        byteArrayOutputStream.write(versionCode);
        byteArrayOutputStream.write(separatorByte);

        byteArrayOutputStream.write(messageCode);

        return byteArrayOutputStream;
    }
}
