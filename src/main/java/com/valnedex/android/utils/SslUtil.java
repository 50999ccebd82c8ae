/*
 * Loads PEM and DER key material from files and assembles it into an SSLSocketFactory for mutual
 * TLS. getSocketFactory takes the output of readCertificate and readPrivateKey plus a CA
 * certificate stream. It puts the CA into a trust store and the client certificate and key into a
 * key store, then initialises a TLSv1.2 context from both. readPublicKey and get are standalone
 * readers for a PEM public key and a raw DER PKCS#8 private key. The PEM and certificate readers
 * close their streams in finally blocks through closeQuietly.
 */
package com.valnedex.android.utils;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SslUtil {
    public static final String TAG = "SslUtil";

    /**
     * Closes the stream, ignoring any error.
     */
    public static void closeQuietly(InputStream input) {
        // A null stream is accepted, so finally blocks can call this even when opening the stream
        // threw.
        if (input == null) {
            return;
        }

        try {
            input.close();
        } catch (Exception ignored) {
            // Ignore
        }
    }

    /**
     * Reads an RSA public key in PEM format.
     */
    public static RSAPublicKey readPublicKey(File file) throws IOException, GeneralSecurityException {
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
            StringBuilder keyBuilder = new StringBuilder();
            // Lines are joined without separators, so the Base64 text has no line breaks once the
            // PEM markers are stripped.
            for (String line; (line = reader.readLine()) != null; ) {
                keyBuilder.append(line);
            }

            String encoded = keyBuilder.toString();
            encoded = encoded.replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", "");

            // The decoded bytes must be an X.509 SubjectPublicKeyInfo structure, and the cast
            // requires an RSA key.
            byte[] decoded = Base64.decode(encoded, Base64.NO_PADDING);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decoded);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } finally {
            closeQuietly(fin);
        }
    }

    /**
     * Reads a PKCS#8 RSA private key in PEM format.
     */
    public static PrivateKey readPrivateKey(File file) throws IOException, GeneralSecurityException {
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
            StringBuilder keyBuilder = new StringBuilder();

            String begin = "-----BEGIN ";
            String end = " PRIVATE KEY-----";

            String line = reader.readLine();
            // mode is false until a "-----BEGIN … PRIVATE KEY-----" line is seen, and true while
            // the body lines are collected; the matching END line stops collection. Lines before
            // the BEGIN line are skipped. Any word between BEGIN and PRIVATE KEY is accepted, but
            // the body is always decoded as an unencrypted PKCS#8 key.
            boolean mode = false;
            while (line != null) {
                if (!mode) {
                    if (line.startsWith(begin) && line.endsWith(end)) {
                        mode = true;
                    }
                } else {
                    if (line.startsWith("-----END ") && line.endsWith(end)) {
                        break;
                    } else {
                        keyBuilder.append(line);
                    }
                }
                line = reader.readLine();
            }

            Log.d(TAG, "Certificate A length " + keyBuilder.length());

            // If no BEGIN line was found, the builder is still empty and an empty array is
            // decoded.
            byte[] decoded = Base64.decode(keyBuilder.toString(), Base64.DEFAULT);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(decoded);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePrivate(keySpec);

        } finally {
            closeQuietly(fin);
        }
    }

    /**
     * Reads an X.509 certificate; returns null if the file does not exist.
     */
    public static X509Certificate readCertificate(File file) throws GeneralSecurityException {
        // Only a missing file gives null; parse failures propagate as CertificateException, which
        // is a GeneralSecurityException.
        FileInputStream in = null;
        X509Certificate cert = null;
        try {
            in = new FileInputStream(file);
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            cert = (X509Certificate) factory.generateCertificate(in);

        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } finally {
            closeQuietly(in);
        }

        return cert;
    }

    /**
     * Expects raw DER PKCS#8 bytes, not PEM text, holding an RSA key.
     */
    public static PrivateKey get(String filename) throws Exception {

        byte[] buf = FileUtils.readAllBytes(new File(filename));

        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(buf);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePrivate(spec);
    }

    /**
     * Builds a TLSv1.2 socket factory whose trust store holds only the CA read from trustFile and
     * which presents the certificate and private key from clientCert and clientKey. trustFile is
     * read but not closed here, so the caller keeps ownership of it.
     */
    public static SSLSocketFactory getSocketFactory(InputStream trustFile, File caCrtFile, File clientKey, File clientCert) throws Exception {
        RSAPublicKey publicKey = (RSAPublicKey) SslUtil.readCertificate(clientCert).getPublicKey();
        Log.d(TAG, "Public key " + publicKey);

        PrivateKey privateKey = SslUtil.readPrivateKey(clientKey);
        Log.d(TAG, "Private key " + privateKey);

        X509Certificate certificate = SslUtil.readCertificate(clientCert);
        Log.d(TAG, "X509Certificate " + certificate);

        X509Certificate caCert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(trustFile);
        Log.d(TAG, "X509Certificate CA " + caCert);

        final KeyPair keyPair = new KeyPair(publicKey, privateKey);

        // An in-memory key store must be initialised with load(null, null) before entries can be
        // added.
        KeyStore caKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        caKeyStore.load(null, null);
        caKeyStore.setCertificateEntry("ca-certificate", caCert);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(caKeyStore);

        KeyStore clientKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        clientKeyStore.load(null, null);
        clientKeyStore.setCertificateEntry("certificate", certificate);
        // The key entry's password must equal the one passed to kmf.init below, and its chain
        // holds only the client certificate.
        clientKeyStore.setKeyEntry("private-key", privateKey, "dummy".toCharArray(), new Certificate[]{certificate});


        final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(clientKeyStore, "dummy".toCharArray());


        // Passing null as the SecureRandom in init makes the context use the platform default.
        SSLContext context = SSLContext.getInstance("TLSv1.2");

        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        return context.getSocketFactory();
    }
}
