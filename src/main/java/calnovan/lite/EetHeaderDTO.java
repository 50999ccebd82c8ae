/*
 * Holds four header strings in public fields with getters, and can be serialized; toString joins
 * them in a fixed order.
 */
package calnovan.lite;

import java.io.Serializable;

public class EetHeaderDTO implements Serializable {

    private static final long serialVersionUID = 1L;
    public String dat_odesl;
    public String uuid_zpravy;
    public String prvni_zaslani;
    public String overeni;

    public EetHeaderDTO() {

    }

    public String getDatOdesl() {
        return dat_odesl;
    }

    public String getOvereni() {
        return overeni;
    }

    public String getPrvniZaslani() {
        return prvni_zaslani;
    }

    public String getUuidZpravy() {
        return uuid_zpravy;
    }

    @Override
    public String toString() {
        // Fields are joined with vertical bars and a null field prints as "null", e.g. a, b, c and
        // null give "a|b|c|null".
        return String.format("%s|%s|%s|%s",  getDatOdesl(), uuid_zpravy, prvni_zaslani, overeni);
    }
}
