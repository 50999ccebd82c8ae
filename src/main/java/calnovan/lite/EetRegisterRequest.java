package calnovan.lite;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import android.util.Base64;

/**
 * One EET v3 sale record (OdeslaniTrzby). build() reads the PKCS#12 certificate and computes the
 * control codes: PKP is the SHA256withRSA signature of
 * dic_popl|id_provoz|id_pokl|porad_cis|dat_trzby|celk_trzba, BKP the SHA-1 of the PKP bytes in
 * five dash-separated groups of eight hex digits. generateSoapRequest() wraps the Trzba message in
 * a SOAP envelope signed by WS-Security (exclusive C14N, RSA-SHA256, SHA-256 digest of the Body).
 */
public class EetRegisterRequest {

    public static final String NS_EET = "http://fs.mfcr.cz/eet/schema/v3";
    public static final String NS_SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String NS_WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    public static final String NS_WSU = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    public static final String NS_DS = "http://www.w3.org/2000/09/xmldsig#";
    private static final String EXC_C14N = "http://www.w3.org/2001/10/xml-exc-c14n#";
    private static final String X509_TOKEN = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3";
    private static final String BASE64_BINARY = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary";

    private String dic_popl;
    private String dic_poverujiciho;
    private String id_provoz;
    private String id_pokl;
    private String porad_cis;
    private Date dat_trzby;
    private Date dat_odesl;
    private String uuid_zpravy;
    private boolean overeni;
    private boolean prvni_zaslani = true;
    private int rezim;
    private Double celk_trzba;
    private Double zakl_nepodl_dph;
    private Double zakl_dan1;
    private Double dan1;
    private Double zakl_dan2;
    private Double dan2;
    private Double zakl_dan3;
    private Double dan3;
    private Double pouzit_zboz1;
    private Double pouzit_zboz2;
    private Double pouzit_zboz3;
    private Double urceno_cerp_zuct;
    private Double cerp_zuct;

    private PrivateKey key;
    private X509Certificate certificate;
    private byte[] pkp;
    private byte[] bkp;

    public static Builder builder() {
        return new Builder();
    }

    public Double getCelk_trzba() {
        return celk_trzba;
    }

    public Date getDat_trzby() {
        return dat_trzby;
    }

    public String getUuid_zpravy() {
        return uuid_zpravy;
    }

    /**
     * PKP in base64, as sent in KontrolniKody.
     */
    public String formatPkp() {
        return Base64.encodeToString(pkp, Base64.NO_WRAP);
    }

    /**
     * BKP as 40 upper-case hex digits in groups of eight joined by '-'.
     */
    public String formatBkp() {
        StringBuilder hex = new StringBuilder();
        for (byte b : bkp) {
            hex.append(String.format("%02X", b));
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 8) {
            if (i > 0) {
                out.append('-');
            }
            out.append(hex, i, i + 8);
        }
        return out.toString();
    }

    /**
     * The signed SOAP message. The Body and SignedInfo are written directly in their exclusive
     * canonical form (no whitespace, sorted attributes, explicit end tags), so the digest and the
     * signature are taken over exactly the bytes a verifier canonicalizes.
     */
    public String generateSoapRequest() {
        try {
            String bodyId = "id-" + UUID.randomUUID().toString();
            String tokenId = "X509-" + UUID.randomUUID().toString();

            String body = "<soap:Body xmlns:soap=\"" + NS_SOAP + "\" xmlns:wsu=\"" + NS_WSU + "\" wsu:Id=\"" + bodyId + "\">"
                    + trzbaXml() + "</soap:Body>";
            String digest = Base64.encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(body.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);

            String signedInfo = "<ds:SignedInfo xmlns:ds=\"" + NS_DS + "\">"
                    + "<ds:CanonicalizationMethod Algorithm=\"" + EXC_C14N + "\"></ds:CanonicalizationMethod>"
                    + "<ds:SignatureMethod Algorithm=\"http://www.w3.org/2001/04/xmldsig-more#rsa-sha256\"></ds:SignatureMethod>"
                    + "<ds:Reference URI=\"#" + bodyId + "\">"
                    + "<ds:Transforms><ds:Transform Algorithm=\"" + EXC_C14N + "\"></ds:Transform></ds:Transforms>"
                    + "<ds:DigestMethod Algorithm=\"http://www.w3.org/2001/04/xmlenc#sha256\"></ds:DigestMethod>"
                    + "<ds:DigestValue>" + digest + "</ds:DigestValue>"
                    + "</ds:Reference>"
                    + "</ds:SignedInfo>";
            String signatureValue = Base64.encodeToString(sign(signedInfo), Base64.NO_WRAP);

            return "<soap:Envelope xmlns:soap=\"" + NS_SOAP + "\">"
                    + "<soap:Header>"
                    + "<wsse:Security xmlns:wsse=\"" + NS_WSSE + "\" xmlns:wsu=\"" + NS_WSU + "\" soap:mustUnderstand=\"1\">"
                    + "<wsse:BinarySecurityToken EncodingType=\"" + BASE64_BINARY + "\" ValueType=\"" + X509_TOKEN + "\" wsu:Id=\"" + tokenId + "\">"
                    + Base64.encodeToString(certificate.getEncoded(), Base64.NO_WRAP)
                    + "</wsse:BinarySecurityToken>"
                    + "<ds:Signature xmlns:ds=\"" + NS_DS + "\">"
                    + signedInfo
                    + "<ds:SignatureValue>" + signatureValue + "</ds:SignatureValue>"
                    + "<ds:KeyInfo><wsse:SecurityTokenReference>"
                    + "<wsse:Reference URI=\"#" + tokenId + "\" ValueType=\"" + X509_TOKEN + "\"></wsse:Reference>"
                    + "</wsse:SecurityTokenReference></ds:KeyInfo>"
                    + "</ds:Signature>"
                    + "</wsse:Security>"
                    + "</soap:Header>"
                    + body
                    + "</soap:Envelope>";
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Signing the EET request failed", e);
        }
    }

    /**
     * Trzba element with its attributes in canonical (alphabetical) order; optional amounts are
     * left out while unset.
     */
    private String trzbaXml() {
        EetHeaderDTO header = new EetHeaderDTO();
        header.dat_odesl = formatDate(dat_odesl != null ? dat_odesl : new Date());
        header.uuid_zpravy = uuid_zpravy;
        header.prvni_zaslani = String.valueOf(prvni_zaslani);
        header.overeni = String.valueOf(overeni);

        StringBuilder sb = new StringBuilder();
        sb.append("<Trzba xmlns=\"").append(NS_EET).append("\">");
        sb.append("<Hlavicka");
        attr(sb, "dat_odesl", header.getDatOdesl());
        attr(sb, "overeni", header.getOvereni());
        attr(sb, "prvni_zaslani", header.getPrvniZaslani());
        attr(sb, "uuid_zpravy", header.getUuidZpravy());
        sb.append("></Hlavicka>");

        sb.append("<Data");
        attr(sb, "celk_trzba", formatAmount(celk_trzba));
        attr(sb, "cerp_zuct", formatAmount(cerp_zuct));
        attr(sb, "dan1", formatAmount(dan1));
        attr(sb, "dan2", formatAmount(dan2));
        attr(sb, "dan3", formatAmount(dan3));
        attr(sb, "dat_trzby", formatDate(dat_trzby));
        attr(sb, "dic_popl", dic_popl);
        attr(sb, "dic_poverujiciho", dic_poverujiciho);
        attr(sb, "id_pokl", id_pokl);
        attr(sb, "id_provoz", id_provoz);
        attr(sb, "porad_cis", porad_cis);
        attr(sb, "pouzit_zboz1", formatAmount(pouzit_zboz1));
        attr(sb, "pouzit_zboz2", formatAmount(pouzit_zboz2));
        attr(sb, "pouzit_zboz3", formatAmount(pouzit_zboz3));
        attr(sb, "rezim", String.valueOf(rezim));
        attr(sb, "urceno_cerp_zuct", formatAmount(urceno_cerp_zuct));
        attr(sb, "zakl_dan1", formatAmount(zakl_dan1));
        attr(sb, "zakl_dan2", formatAmount(zakl_dan2));
        attr(sb, "zakl_dan3", formatAmount(zakl_dan3));
        attr(sb, "zakl_nepodl_dph", formatAmount(zakl_nepodl_dph));
        sb.append("></Data>");

        sb.append("<KontrolniKody>");
        sb.append("<pkp cipher=\"RSA2048\" digest=\"SHA256\" encoding=\"base64\">").append(formatPkp()).append("</pkp>");
        sb.append("<bkp digest=\"SHA1\" encoding=\"base16\">").append(formatBkp()).append("</bkp>");
        sb.append("</KontrolniKody>");
        sb.append("</Trzba>");
        return sb.toString();
    }

    private static void attr(StringBuilder sb, String name, String value) {
        if (value == null) {
            return;
        }
        sb.append(' ').append(name).append("=\"")
                .append(value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")
                        .replace("\t", "&#x9;").replace("\n", "&#xA;").replace("\r", "&#xD;"))
                .append('"');
    }

    /**
     * Amounts go out with two decimals and a dot, e.g. 1.5 as "1.50".
     */
    static String formatAmount(Double value) {
        if (value == null) {
            return null;
        }
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * ISO 8601 with the offset of Czech local time, e.g. 2016-08-05T00:30:12+02:00.
     */
    static String formatDate(Date date) {
        if (date == null) {
            return null;
        }
        TimeZone zone = TimeZone.getTimeZone("Europe/Prague");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(zone);
        int minutes = zone.getOffset(date.getTime()) / 60000;
        return format.format(date) + String.format(Locale.US, "%s%02d:%02d",
                minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }

    private byte[] sign(String text) throws GeneralSecurityException {
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(key);
        signer.update(text.getBytes(StandardCharsets.UTF_8));
        return signer.sign();
    }

    public static class Builder {

        private final EetRegisterRequest request = new EetRegisterRequest();
        private String pkcs12;
        private String pkcs12password;

        public Builder dic_popl(String value) {
            request.dic_popl = value;
            return this;
        }

        public Builder dic_poverujiciho(String value) {
            request.dic_poverujiciho = value;
            return this;
        }

        public Builder id_provoz(String value) {
            request.id_provoz = value;
            return this;
        }

        public Builder id_pokl(String value) {
            request.id_pokl = value;
            return this;
        }

        public Builder porad_cis(String value) {
            request.porad_cis = value;
            return this;
        }

        public Builder dat_trzby(Date value) {
            request.dat_trzby = value;
            return this;
        }

        public Builder dat_odesl(Date value) {
            request.dat_odesl = value;
            return this;
        }

        public Builder uuid_zpravy(UUID value) {
            request.uuid_zpravy = value.toString();
            return this;
        }

        public Builder overeni(boolean value) {
            request.overeni = value;
            return this;
        }

        public Builder prvni_zaslani(boolean value) {
            request.prvni_zaslani = value;
            return this;
        }

        public Builder rezim(int value) {
            request.rezim = value;
            return this;
        }

        public Builder celk_trzba(Double value) {
            request.celk_trzba = value;
            return this;
        }

        public Builder zakl_nepodl_dph(Double value) {
            request.zakl_nepodl_dph = value;
            return this;
        }

        public Builder zakl_dan1(Double value) {
            request.zakl_dan1 = value;
            return this;
        }

        public Builder dan1(Double value) {
            request.dan1 = value;
            return this;
        }

        public Builder zakl_dan2(Double value) {
            request.zakl_dan2 = value;
            return this;
        }

        public Builder dan2(Double value) {
            request.dan2 = value;
            return this;
        }

        public Builder zakl_dan3(Double value) {
            request.zakl_dan3 = value;
            return this;
        }

        public Builder dan3(Double value) {
            request.dan3 = value;
            return this;
        }

        public Builder pouzit_zboz1(Double value) {
            request.pouzit_zboz1 = value;
            return this;
        }

        public Builder pouzit_zboz2(Double value) {
            request.pouzit_zboz2 = value;
            return this;
        }

        public Builder pouzit_zboz3(Double value) {
            request.pouzit_zboz3 = value;
            return this;
        }

        public Builder urceno_cerp_zuct(Double value) {
            request.urceno_cerp_zuct = value;
            return this;
        }

        public Builder cerp_zuct(Double value) {
            request.cerp_zuct = value;
            return this;
        }

        /**
         * Path of the PKCS#12 file holding the taxpayer's key and certificate.
         */
        public Builder pkcs12(String path) {
            this.pkcs12 = path;
            return this;
        }

        public Builder pkcs12password(String password) {
            this.pkcs12password = password;
            return this;
        }

        /**
         * Loads the key of the first entry of the PKCS#12 and computes PKP and BKP. A wrong
         * password or an unreadable file throws here.
         */
        public EetRegisterRequest build() throws Exception {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            char[] password = pkcs12password == null ? new char[0] : pkcs12password.toCharArray();
            InputStream in = new FileInputStream(pkcs12);
            try {
                keyStore.load(in, password);
            } finally {
                in.close();
            }

            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                if (keyStore.isKeyEntry(alias)) {
                    request.key = (PrivateKey) keyStore.getKey(alias, password);
                    request.certificate = (X509Certificate) keyStore.getCertificate(alias);
                    break;
                }
            }
            if (request.key == null) {
                throw new GeneralSecurityException("No private key in " + pkcs12);
            }

            String plain = request.dic_popl + "|" + request.id_provoz + "|" + request.id_pokl + "|"
                    + request.porad_cis + "|" + formatDate(request.dat_trzby) + "|" + formatAmount(request.celk_trzba);
            request.pkp = request.sign(plain);
            request.bkp = MessageDigest.getInstance("SHA-1").digest(request.pkp);
            return request;
        }
    }
}
