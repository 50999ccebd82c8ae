/*
 * Maps the SOAP Body of an EET reply for Simple XML: the required Odpoved element fills data, and
 * a missing Id attribute leaves id null.
 */
package com.valnedex.android.rest;

import com.valnedex.android.rest.models.EETResponse;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class EETResponseBody {
    @Attribute(name = "Id", required = false)
    public String id;

    @Element(name = "Odpoved")
    public EETResponse data;

    @Override
    public String toString() {
        return "EETResponseBody{" +
                "data=" + data +
                ", id='" + id + '\'' +
                '}';
    }
}
