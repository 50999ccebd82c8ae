/*
 * Maps byte arrays to Base64 text and back for Simple XML, using Android's Base64 with NO_WRAP so
 * no line breaks appear.
 */
package cz.jalrato.utils;

import android.util.Base64;

import org.simpleframework.xml.transform.Transform;

public class XMLByteArrayConverter implements Transform<byte[]> {


    @Override
    public byte[] read(String base64) throws Exception {
        return Base64.decode(base64, Base64.NO_WRAP);
    }

    @Override
    public String write(byte[] data) throws Exception {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
