/*
 * Request carrying a single email value, set through the constructor.
 */
package com.valnedex.android.rest.models;

public class ApiTicketGetAllRequest {
    public String email;

    public ApiTicketGetAllRequest(String email) {
        this.email = email;
    }
}
