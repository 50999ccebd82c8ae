package eet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the EET fiscal server (IEETApiService), which cannot be had here.
 * A plain HTTP server on 127.0.0.1 that takes the signed SOAP request at
 * /eet/services/EETServiceSOAP/v3, checks the WS-Security signature of the Body with the
 * certificate sent along, the PKP over the sale's fields and the BKP over the PKP, and answers
 * with a new FIK (Potvrzeni), or with an error (Chyba) when a check fails.
 * RestClient uses it when the system property {@value #PROPERTY} holds its base URL
 * ({@link #start()} sets it).
 */
public class EetServer {

    public static final String PROPERTY = "eet.url";

    static final String NS_SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String NS_EET = "http://fs.mfcr.cz/eet/schema/v3";
    static final String NS_WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    static final String NS_WSU = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    static final String NS_DS = "http://www.w3.org/2000/09/xmldsig#";

    private final HttpServer server;
    /** FIKs handed out, in order */
    public final List<String> fiks = Collections.synchronizedList(new ArrayList<>());

    private EetServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on a free port of 127.0.0.1 and points RestClient at it. */
    public static EetServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        EetServer eet = new EetServer(http);
        http.createContext("/eet/services/EETServiceSOAP/v3", eet::handle);
        http.start();
        System.setProperty(PROPERTY, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        return eet;
    }

    public void stop() {
        System.clearProperty(PROPERTY);
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            answer = answer(read(exchange.getRequestBody()));
        } catch (Exception e) {
            answer = envelope("", "<eet:Chyba kod=\"3\">Zprava nevyhovela kontrole XML schematu (" + e.getClass().getSimpleName() + ")</eet:Chyba>", "", false);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(byte[] request) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request));

        Element header = (Element) doc.getElementsByTagNameNS(NS_EET, "Hlavicka").item(0);
        Element data = (Element) doc.getElementsByTagNameNS(NS_EET, "Data").item(0);
        String uuid = header.getAttribute("uuid_zpravy");
        String pkp = doc.getElementsByTagNameNS(NS_EET, "pkp").item(0).getTextContent();
        String bkp = doc.getElementsByTagNameNS(NS_EET, "bkp").item(0).getTextContent();
        boolean overeni = "true".equals(header.getAttribute("overeni"));

        Element token = (Element) doc.getElementsByTagNameNS(NS_WSSE, "BinarySecurityToken").item(0);
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(token.getTextContent().trim())));

        if (!signatureValid(doc, cert)) {
            return envelope(uuid, "<eet:Chyba kod=\"4\">Neplatny podpis SOAP zpravy</eet:Chyba>", bkp, false);
        }

        byte[] pkpBytes = Base64.getDecoder().decode(pkp);
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(cert);
        verifier.update((data.getAttribute("dic_popl") + "|" + data.getAttribute("id_provoz") + "|" + data.getAttribute("id_pokl") + "|"
                + data.getAttribute("porad_cis") + "|" + data.getAttribute("dat_trzby") + "|" + data.getAttribute("celk_trzba"))
                .getBytes(StandardCharsets.UTF_8));
        if (!verifier.verify(pkpBytes)) {
            return envelope(uuid, "<eet:Chyba kod=\"8\">Neplatny kontrolni podpisovy kod poplatnika (PKP)</eet:Chyba>", bkp, false);
        }

        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(pkpBytes)) {
            hex.append(String.format("%02X", b));
        }
        if (!hex.toString().equals(bkp.replace("-", "").toUpperCase(Locale.US))) {
            return envelope(uuid, "<eet:Chyba kod=\"5\">Neplatny kontrolni bezpecnostni kod poplatnika (BKP)</eet:Chyba>", bkp, false);
        }

        // A check-only message (overeni) is answered with code 0 and no FIK.
        if (overeni) {
            return envelope(uuid, "<eet:Chyba kod=\"0\" test=\"true\">Datova zprava evidovane trzby v overovacim modu byla zpracovana</eet:Chyba>", bkp, false);
        }

        String u = UUID.randomUUID().toString();
        String fik = u + "-" + u.substring(0, 2);
        fiks.add(fik);
        return envelope(uuid, "<eet:Potvrzeni fik=\"" + fik + "\" test=\"true\"></eet:Potvrzeni>", bkp, true);
    }

    private static boolean signatureValid(Document doc, final X509Certificate cert) throws Exception {
        Element body = (Element) doc.getElementsByTagNameNS(NS_SOAP, "Body").item(0);
        Element signature = (Element) doc.getElementsByTagNameNS(NS_DS, "Signature").item(0);
        DOMValidateContext context = new DOMValidateContext(new KeySelector() {
            @Override
            public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method, XMLCryptoContext ctx) {
                return new KeySelectorResult() {
                    @Override
                    public Key getKey() {
                        return cert.getPublicKey();
                    }
                };
            }
        }, signature);
        context.setIdAttributeNS(body, NS_WSU, "Id");
        return XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context).validate(context);
    }

    /** The answer; dat_prij goes out in the date pattern RestClient reads it with. */
    private static String envelope(String uuid, String result, String bkp, boolean accepted) {
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US).format(new Date());
        return "<soap:Envelope xmlns:soap=\"" + NS_SOAP + "\"><soap:Body>"
                + "<eet:Odpoved xmlns:eet=\"" + NS_EET + "\">"
                + "<eet:Hlavicka uuid_zpravy=\"" + uuid + "\" bkp=\"" + bkp + "\" " + (accepted ? "dat_prij" : "dat_odmit") + "=\"" + now + "\"></eet:Hlavicka>"
                + result
                + "</eet:Odpoved></soap:Body></soap:Envelope>";
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
