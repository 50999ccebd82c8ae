/*
 * Bank account record whose getters render it either as "number/routing" text or as an IBAN built
 * with the fixed country code CZ.
 */
package com.valnedex.android.rest.models;

import android.text.TextUtils;

import com.valnedex.android.utils.IbanUtils;

public class ApiBankAccount {

    public long id;
    public String account_number;
    public String routing;
    public String swift;
    public boolean is_default = true;

    public String getFormatted() {
        // A null or empty account number yields "" instead of text such as "null/0100".
        if (TextUtils.isEmpty(account_number)) {
            return "";
        }
        return String.format("%s/%s", account_number, routing);
    }

    public String getIBAN() {
        return IbanUtils.bankToIban("CZ", this.account_number, this.routing);
    }
}
