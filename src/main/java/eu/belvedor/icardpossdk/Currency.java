/*
 * Maps each supported currency to its three-digit numeric code and its three-letter code, both
 * kept as strings and exposed through getters.
 */
package eu.belvedor.icardpossdk;

public enum Currency {
    HRK("191", "HRK"),
    CZK("203", "CZK"),
    DKK("208", "DKK"),
    HUF("348", "HUF"),
    ISK("352", "ISK"),
    NOK("578", "NOK"),
    SEK("752", "SEK"),
    CHF("756", "CHF"),
    GBP("826", "GBP"),
    USD("840", "USD"),
    RON("946", "RON"),
    BGN("975", "BGN"),
    EUR("978", "EUR"),
    PLN("985", "PLN");

    public String numericCode;
    public String alphaCode;

    /**
     * The fields are public and non-final, so they can also be read or changed directly.
     */
    Currency(String numericCode, String alphaCode) {
        this.numericCode = numericCode;
        this.alphaCode = alphaCode;
    }

    public String getNumericCode() {
        return numericCode;
    }

    public String getAlphaCode() {
        return alphaCode;
    }
}
