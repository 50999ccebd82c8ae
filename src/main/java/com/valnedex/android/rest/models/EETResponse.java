/*
 * Maps a reply from the EET service, read by Simple XML in non-strict mode so unknown elements and
 * attributes are skipped. The Hlavicka header is required, while Potvrzeni, Chyba and Varovani are
 * optional and stay null when absent, so a caller tells acceptance from rejection by checking
 * whether confirmation or error is set. Each nested class maps one reply element and supplies the
 * toString used by the outer toString, which also appends the parent's text.
 */
package com.valnedex.android.rest.models;

import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(strict = false)
public class EETResponse extends AbstractEETMessage {

    // OK:    <Potvrzeni fik="12345678-12345678-12345678-12345678-123" bkp="1A2B3C4D-1A2B3C4D-1A2B3C4D-1A2B3C4D-1A2B" test="true"/>
    // Error: <Chyba kod="2" test="true">ERROR</Chyba>

    @Element(name = "Hlavicka", required = true) @Namespace(reference = "http://fs.mfcr.cz/eet/schema/v3") public EETResponseHeader header;
    @Element(name = "Potvrzeni", required = false) @Namespace(reference = "http://fs.mfcr.cz/eet/schema/v3") public EETConfirmation confirmation;
    @Element(name = "Chyba", required = false) @Namespace(reference = "http://fs.mfcr.cz/eet/schema/v3") public EETError error;
    @Element(name = "Varovani", required = false) @Namespace(reference = "http://fs.mfcr.cz/eet/schema/v3") public EETVarovani varovani;

    @Override public String toString() {
        return "EETResponse{" +
                "confirmation=" + confirmation +
                ", error=" + error +
                ", varovani=" + varovani +
                ", header=" + header +
                "} " + super.toString();
    }

    /**
     * fik is required by Simple's default, so a Potvrzeni without it fails to parse; test stays
     * false when the attribute is missing.
     */
    public static class EETConfirmation {
        @Attribute(name = "fik") public String fik;
        @Attribute(name = "test", required = false) public boolean test = false;

        @Override public String toString() {
            return "EETConfirmation{" +
                    "fik='" + fik + '\'' +
                    ", test=" + test +
                    '}';
        }
    }

    public static class EETVarovani {
        /**
         * kod_varov is required by default, so -1 appears only on objects built in code.
         */
        @Attribute(name = "kod_varov") public int kod_varov = -1;
        @Text public String varovani;

        @Override public String toString() {
            return "EETVarovani{" +
                    "kod_varov='" + kod_varov + '\'' +
                    ", varovani='" + varovani + '\'' +
                    '}';
        }
    }

    public static class EETError {
        /**
         * kod is required by default, so a parsed error always replaces the -1.
         */
        @Attribute(name = "kod") public int kod = -1;
        @Attribute(name = "test", required = false) public boolean test = false;
        @Text public String message;

        @Override public String toString() {
            // Gives #2 (ERROR) for kod 2 and message ERROR.
            return "#" + kod + " (" + message + ")";
        }
    }

    /**
     * uuid_zpravy is required; bkp and both dates are optional and stay null when absent.
     */
    public static class EETResponseHeader {
        @Attribute(name = "uuid_zpravy") public String uuid_zpravy;
        @Attribute(name = "bkp", required = false) public String bkp;
        @Attribute(name = "dat_odmit", required = false) public Date dat_odmit;
        @Attribute(name = "dat_prij", required = false) public Date dat_prij;

        @Override public String toString() {
            return "EETResponseHeader{" +
                    "bkp='" + bkp + '\'' +
                    ", dat_odmit=" + dat_odmit +
                    ", dat_prij=" + dat_prij +
                    ", uuid_zpravy='" + uuid_zpravy + '\'' +
                    '}';
        }
    }
}
