/*
 * Header attributes for a request; dat_odesl takes the construction time, and each message starts
 * as a first sending without verification.
 */
package com.valnedex.android.rest.models;

import java.util.Date;

import org.simpleframework.xml.Attribute;

public class EETHeader {
    @Attribute(name = "uuid_zpravy") public String uuid_zpravy;
    @Attribute(name = "dat_odesl") public Date dat_odesl = new Date();
    @Attribute(name = "overeni", required = false) public boolean overeni = false;
    @Attribute(name = "prvni_zaslani") public boolean prvni_zaslani = true;
}
