package calnovan.lite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EetRegisterRequestTest {

    private static final String PASSWORD = "eet-test";
    // 2021-06-01T10:15:30+02:00
    private static final Date SALE_DATE = new Date(1622535330000L);

    private static String pkcs12File() throws IOException {
        File file = File.createTempFile("eet", ".p12");
        file.deleteOnExit();
        try (InputStream in = EetRegisterRequestTest.class.getResourceAsStream("eet-test.p12");
             FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }

    private static EetRegisterRequest.Builder sale(String password) throws IOException {
        return EetRegisterRequest.builder()
                .dic_popl("CZ1212121218")
                .id_provoz("273")
                .id_pokl("/5546/RO24")
                .porad_cis("0/6460/ZQ42")
                .dat_trzby(SALE_DATE)
                .dat_odesl(SALE_DATE)
                .uuid_zpravy(UUID.fromString("b3a09b52-7c87-4014-a496-4c7a53cf9125"))
                .rezim(0)
                .celk_trzba(34113.0)
                .zakl_dan1(-820.92)
                .dan1(-172.39)
                .pkcs12(pkcs12File())
                .pkcs12password(password);
    }

    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static boolean signatureValid(Document doc) throws Exception {
        Element token = (Element) doc.getElementsByTagNameNS(EetRegisterRequest.NS_WSSE, "BinarySecurityToken").item(0);
        final X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(token.getTextContent())));

        Element body = (Element) doc.getElementsByTagNameNS(EetRegisterRequest.NS_SOAP, "Body").item(0);
        Element signature = (Element) doc.getElementsByTagNameNS(EetRegisterRequest.NS_DS, "Signature").item(0);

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
        context.setIdAttributeNS(body, EetRegisterRequest.NS_WSU, "Id");

        XMLSignature xmlSignature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context);
        return xmlSignature.validate(context);
    }

    @Test
    public void saleGetsControlCodesAndSignedEnvelope() throws Exception {
        EetRegisterRequest request = sale(PASSWORD).build();
        String soap = request.generateSoapRequest();
        Document doc = parse(soap);

        Element data = (Element) doc.getElementsByTagNameNS(EetRegisterRequest.NS_EET, "Data").item(0);
        assertEquals("34113.00", data.getAttribute("celk_trzba"));
        assertEquals("-820.92", data.getAttribute("zakl_dan1"));
        assertEquals("2021-06-01T10:15:30+02:00", data.getAttribute("dat_trzby"));
        assertFalse(data.hasAttribute("dan2"));

        // PKP: RSA-SHA256 over the fields joined by '|', checked with the certificate sent along.
        Element token = (Element) doc.getElementsByTagNameNS(EetRegisterRequest.NS_WSSE, "BinarySecurityToken").item(0);
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(token.getTextContent())));
        byte[] pkp = Base64.getDecoder().decode(request.formatPkp());
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(cert);
        verifier.update("CZ1212121218|273|/5546/RO24|0/6460/ZQ42|2021-06-01T10:15:30+02:00|34113.00".getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(pkp));

        // BKP: SHA-1 of the PKP bytes, five groups of eight hex digits.
        String bkp = request.formatBkp();
        assertTrue(bkp, bkp.matches("[0-9A-F]{8}(-[0-9A-F]{8}){4}"));
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(pkp), hex(bkp.replace("-", "")));
        assertEquals(request.formatPkp(), doc.getElementsByTagNameNS(EetRegisterRequest.NS_EET, "pkp").item(0).getTextContent());
        assertEquals(bkp, doc.getElementsByTagNameNS(EetRegisterRequest.NS_EET, "bkp").item(0).getTextContent());

        assertTrue(signatureValid(doc));

        // The signature covers the Body: a changed amount no longer validates.
        assertFalse(signatureValid(parse(soap.replace("celk_trzba=\"34113.00\"", "celk_trzba=\"4113.00\""))));
    }

    @Test
    public void wrongCertificatePasswordFailsTheBuild() {
        assertThrows(IOException.class, () -> sale("wrong").build());
    }

    private static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
