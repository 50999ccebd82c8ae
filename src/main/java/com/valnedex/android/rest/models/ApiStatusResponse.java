/*
 * Generic status reply: status holds an API_STATUS constant name as a string, and isOK compares it
 * with the name of OK, so a null or unrecognised status counts as not OK.
 */
package com.valnedex.android.rest.models;

public class ApiStatusResponse {

    public String status;
    public String errorMessage;
    public String errorTrackCode;
    public String reason;

    public boolean isOK() {
        return API_STATUS.OK.toString().equals(status);
    }

    /**
     * Stores the enum name, so isOK returns true afterwards.
     */
    public void setStatusOK() {
        status = API_STATUS.OK.toString();
    }

    public enum API_STATUS {
        OK,
        ERROR,
        INVALID_AUTH,
        NOT_VALID_EMAIL,
        NOT_VALID_PHONE,
        USER_EXISTS
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ApiStatusResponse{");
        sb.append("errorMessage='").append(errorMessage).append('\'');
        sb.append(", errorTrackCode='").append(errorTrackCode).append('\'');
        sb.append(", reason='").append(reason).append('\'');
        sb.append(", status='").append(status).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
