// Stand-in for the smart-terminal SDK (not served here): the currencies the payment screen sends.
package com.mypos.smartsdk;

public enum Currency {
    BGN, CHF, CZK, DKK, EUR, GBP, HRK, HUF, ISK, NOK, PLN, RON, SEK, USD
}
