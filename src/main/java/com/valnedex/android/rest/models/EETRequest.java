/*
 * Builds the request root from header, data and signature elements written in the fixed Hlavicka,
 * Data, KontrolniKody order, all in one namespace. Each part is created with the request, so the
 * caller fills in fields rather than creating objects.
 */
package com.valnedex.android.rest.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Root element
 */
@Root(name = "Trzba")
@Namespace(reference = "http://fs.mfcr.cz/eet/schema/v3")
@Order(elements = {"Hlavicka", "Data", "KontrolniKody"})
public class EETRequest {
    @Element(name = "Hlavicka") @Namespace(reference = "http://fs.mfcr.cz/eet/schema/v3") public EETHeader header = new EETHeader();
    @Element(name = "Data") @Namespace(reference = "http://fs.mfcr.cz/eet/schema/v3") public EETData body = new EETData();
    @Element(name = "KontrolniKody") @Namespace(reference = "http://fs.mfcr.cz/eet/schema/v3") public EETSignature signature = new EETSignature();
}
