/*
 * Carries a short-lived token string and the Date it expires at.
 */
package com.valnedex.android.rest.models;

import java.util.Date;

public class ApiTempAuthTokenResponse {

    public Date date_expires;
    public String token;

}
