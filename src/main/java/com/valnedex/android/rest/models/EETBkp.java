/*
 * Simple XML element with digest and encoding attributes defaulting to SHA1 and base16 and the
 * body as its text content; toString returns only the body, which may be null.
 */
package com.valnedex.android.rest.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

public class EETBkp {

    private static final String ENCODING_BASE16 = "base16";
    @Attribute(name = "digest")
    public String digest = "SHA1";

    @Attribute(name = "encoding")
    public String encoding = ENCODING_BASE16;

    @Text
    public String body;

    @Override
    public String toString() {
        return body;
    }
}
