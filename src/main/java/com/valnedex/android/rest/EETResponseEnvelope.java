/*
 * Root type of a parsed EET SOAP reply. With strict = false, Simple XML skips elements that have
 * no matching field. The Body element must be present, in the soap envelope namespace.
 */
package com.valnedex.android.rest;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "Envelope", strict = false)
@Namespace(prefix = "soap", reference = EETResponseEnvelope.REF)
public class EETResponseEnvelope {
    public static final String REF = "http://schemas.xmlsoap.org/soap/envelope/";

    @Element(name = "Body")
    @Namespace(reference = REF)
    public EETResponseBody body;

    @Override
    public String toString() {
        return "EETResponseEnvelope{" +
                "body=" + body +
                '}';
    }
}
