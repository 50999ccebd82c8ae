/*
 * Carries the old and new email under the old_email and new_email keys.
 */
package com.valnedex.android.rest.models;

import com.google.gson.annotations.SerializedName;

public class ApiUserChangeEmailRequest {

    @SerializedName("old_email")
    public String oldEmail;

    @SerializedName("new_email")
    public String newEmail;
}
