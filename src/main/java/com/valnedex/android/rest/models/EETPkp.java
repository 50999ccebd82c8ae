/*
 * Carries the pkp signature as element text, with cipher, digest and encoding attributes fixed by
 * default to RSA2048, SHA256 and base64; toString returns only the body, so it prints null until
 * body is set.
 */
package com.valnedex.android.rest.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

public class EETPkp {
    private static final String CIPHER_RSA2048 = "RSA2048";
    private static final String DIGEST_SHA256 = "SHA256";
    private static final String ENCODING_BASE64 = "base64";
    @Attribute(name = "cipher") public String cipher = CIPHER_RSA2048;
    @Attribute(name = "digest") public String digest = DIGEST_SHA256;
    @Attribute(name = "encoding") public String encoding = ENCODING_BASE64;
    @Text public String body;

    @Override
    public String toString() {
        return body; // the base64 body as stored, without prefix or suffix
    }
}
