/*
 * Holds the policy, signature, credential and session strings returned for an upload, unparsed.
 */
package com.valnedex.android.rest.models;

public class ApiUploadTokenResponse {

    public String encoded_policy;
    public String signature;
    public String public_key;
    public String x_amz_credential;
    public String x_amz_date;
    public String session_token;
}
