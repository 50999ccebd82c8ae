/*
 * Immutable event carrying a java.util.Currency, stored as given.
 */
package com.valnedex.android.events;

import java.util.Currency;

public class CurrencyChangedEvent {

    public final Currency currency;

    public CurrencyChangedEvent(Currency currency) {
        this.currency = currency;
    }
}
