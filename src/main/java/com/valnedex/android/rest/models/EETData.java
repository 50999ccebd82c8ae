/*
 * Holds the sale record of the Trzba element as Simple XML attributes and builds the text that is
 * signed for it. Required identifiers, the sale date, the total and the mode sit beside optional
 * amounts in three numbered base-and-tax pairs and several other optional amounts.
 * getStringForSigning reads only six of these fields, so the optional amounts never affect the
 * signed text.
 */
package com.valnedex.android.rest.models;

import android.util.Log;

import com.valnedex.android.rest.RestClient;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "Trzba")
@Namespace(reference = "http://fs.mfcr.cz/eet/schema/v3")
public class EETData {
    private static final String TAG = "EETData";

    /**
     * Mode values; only REZIM_BEZNY is used here, as the default of rezim.
     */
    private static final int REZIM_BEZNY = 0;
    private static final int REZIM_ZJEDNODUSENY = 1;

    // EET data
    @Attribute(name = "dic_popl", required = true) public String dic_popl;
    @Attribute(name = "dic_poverujiciho", required = false) public String dic_poverujiciho;
    /**
     * Defaults to 0 and, being an int, always has a value to write; in the signing text it prints
     * as a plain decimal.
     */
    @Attribute(name = "id_provoz", required = true) public int id_provoz = 0;
    @Attribute(name = "id_pokl", required = true) public String id_pokl;
    @Attribute(name = "porad_cis", required = true) public String porad_cis;
    @Attribute(name = "dat_trzby", required = true) public Date dat_trzby;
    /**
     * Starts at zero so a total exists even when never set; no required flag is given, so Simple's
     * default applies.
     */
    @Attribute(name = "celk_trzba") public BigDecimal celk_trzba = BigDecimal.ZERO;
    @Attribute(name = "rezim", required = true) public int rezim = REZIM_BEZNY;

    @Attribute(name = "zakl_dan1", required = false) public BigDecimal zakl_dan1;
    @Attribute(name = "dan1", required = false) public BigDecimal dan1;
    @Attribute(name = "zakl_dan2", required = false) public BigDecimal zakl_dan2;
    @Attribute(name = "dan2", required = false) public BigDecimal dan2;
    @Attribute(name = "zakl_dan3", required = false) public BigDecimal zakl_dan3;
    @Attribute(name = "dan3", required = false) public BigDecimal dan3;
    // Castka nepodlehajici dani
    @Attribute(name = "zakl_nepodl_dph", required = false) public BigDecimal zakl_nepodl_dph;
    @Attribute(name = "pouzit_zboz1", required = false) public BigDecimal pouzit_zboz1;
    @Attribute(name = "pouzit_zboz2", required = false) public BigDecimal pouzit_zboz2;
    @Attribute(name = "pouzit_zboz3", required = false) public BigDecimal pouzit_zboz3;
    @Attribute(name = "cerp_zuct", required = false) public BigDecimal cerp_zuct;
    @Attribute(name = "urceno_cerp_zuct", required = false) public BigDecimal urceno_cerp_zuct;
    // Cestovni sluzby
    @Attribute(name = "cest_sluz", required = false) public BigDecimal cest_sluz;

    /**
     * Joins dic_popl, id_provoz, id_pokl, porad_cis, the sale date and the total, using RestClient
     * transformers for the last two; fields A, 5, P1 and 42 give A|5|P1|42| followed by the
     * transformed date and amount.
     */
    public String getStringForSigning () {
        // Text signed for PKP: the identifying fields, formatted date and total amount joined by "|"
        RestClient.BigDecimalTransformer amountTransformer = new RestClient.BigDecimalTransformer();
        RestClient.DateFormatTransformer dateTransformer = new RestClient.DateFormatTransformer();

        try {
            // Locale.US keeps the formatting independent of the device locale.
            return String.format(
                    Locale.US,
                    "%s|%s|%s|%s|%s|%s",
                    dic_popl,
                    id_provoz,
                    id_pokl,
                    porad_cis,
                    dateTransformer.write(dat_trzby), amountTransformer.write(celk_trzba)
            );
        } catch (Exception e) {
            // Any failure in the transformers is logged and yields null, so callers must handle a
            // null signing text.
            Log.e(TAG, "Error transforming", e);
            return null;
        }
    }
}
