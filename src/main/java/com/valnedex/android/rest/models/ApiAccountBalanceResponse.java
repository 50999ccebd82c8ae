/*
 * Holds a parsed account-balance reply: a status object and a list of per-account items, each with
 * an id, account id, currency, balance and account status. isOK hands the check to the nested
 * status, so callers can test for success without checking for null first.
 */
package com.valnedex.android.rest.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiAccountBalanceResponse {

    @SerializedName("status")
    public ApiStatusResponse status;
    /**
     * This field has no SerializedName, so under Gson's default naming it is read from the key
     * "data"; it stays null when the reply omits that key.
     */
    public List<ApiAccountBalanceItemResponse> data;

    public List<ApiAccountBalanceItemResponse> getData() {
        return data;
    }

    public ApiStatusResponse getStatus() {
        return status;
    }

    public boolean isOK()
    {
        // A null status, for example from a reply without a "status" key, counts as not OK instead
        // of throwing.
        return status != null && status.isOK();
    }

    public static class ApiAccountBalanceItemResponse {

        @SerializedName("id_c")
        public Long 			id_c;
        @SerializedName("account_id")
        public String 						accontId;
        @SerializedName("currency")
        public String                      currency;
        /**
         * The key must match the server's spelling exactly; any other key leaves balance at its
         * default 0.0 without raising an error.
         */
        @SerializedName("balabce") /* barbarismus */
        public double                      balance;
        /**
         * Gson's enum adapter maps the JSON string by constant name; a value other than ACTIVE,
         * DISABLED or BLOCKED becomes null.
         */
        @SerializedName("account_status")
        public AccountStatus               accountStatus;

        public String getAccontId() {
            return accontId;
        }

        public AccountStatus getAccountStatus() {
            return accountStatus;
        }

        public double getBalance() {
            return balance;
        }

        public String getCurrency() {
            return currency;
        }

        public Long getId_c() {
            return id_c;
        }

        @Override
        public String toString() {
            return "ApiAccountBalanceItemResponse{" +
                    "id_c=" + id_c +
                    ", accontId='" + accontId + '\'' +
                    ", currency='" + currency + '\'' +
                    ", balance=" + balance +
                    ", accountStatus=" + accountStatus +
                    '}';
        }
    }

    public enum AccountStatus {

        ACTIVE, DISABLED, BLOCKED

    }
}
