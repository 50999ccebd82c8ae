/*
 * Reply to ticket creation holding status and identifier strings; toString quotes each value, so a
 * missing one prints as 'null'.
 */
package com.valnedex.android.rest.models;

public class ApiTicketCreateResponse {

    public String status;
    public String conversationid;
    public String code;
    public String publicurlcode;

    @Override
    public String toString() {
        return "ApiTicketCreateResponse{" +
                "status='" + status + '\'' +
                ", conversationid='" + conversationid + '\'' +
                ", code='" + code + '\'' +
                ", publicurlcode='" + publicurlcode + '\'' +
                '}';
    }
}
