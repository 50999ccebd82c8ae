/*
 * Helpers for signing text with a key from a keystore file. They load the keystore, pull a private
 * key out of it, sign UTF-8 text with SHA256withRSA, Base64-encode a byte array onto one line, and
 * format a SHA-1 digest as dash-separated uppercase hex. Key loading and signing are wrapped with
 * Observable.fromCallable, so the work runs only when something subscribes, and exceptions arrive
 * as onError. The signature bytes from sign have the type that encodePKP accepts, so the calls can
 * be chained.
 */
package com.valnedex.android.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.util.concurrent.Callable;

import rx.Observable;

public class EETSignatureUtils {
	public static String encodePKP(byte[] data) {
		// With Base64.DEFAULT, Android breaks the output into lines, so the regex strips every LF
		// or CRLF to leave one continuous string.
		byte[] out = Base64.encodeToString(data, Base64.DEFAULT).replaceAll("\\r?\\n", "").getBytes();

		return new String(out);
	}

	public String getBkpFormatted(byte[] data) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		digest.reset();
		digest.update(data); // lets just calculate the hash

		// SHA-1 gives 160 bits, which is 40 hex digits. Signum 1 keeps the number positive, and
		// %040x keeps leading zeros that BigInteger would otherwise drop.
		String bkp = String.format("%040x", new BigInteger(1, digest.digest()));

		StringBuilder bkpBuilder = new StringBuilder();
		for (int i = 0; i < bkp.length(); i++) {
			// A dash goes in before indexes 8, 16, 24 and 32, which splits the 40 digits into five
			// groups of eight.
			if (i % 8 == 0 && i > 0) {
				bkpBuilder.append("-");
			}

			bkpBuilder.append(bkp.charAt(i));
		}

		return bkpBuilder.toString().toUpperCase();
	}

	public static KeyStore getKeystore(final File certificatePath, final String password) throws CertificateException, NoSuchAlgorithmException, IOException, KeyStoreException {
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		final char[] passwd = password.toCharArray();

		InputStream in = new FileInputStream(certificatePath);

		// The finally block closes the stream even when load fails, for example on a wrong
		// password.
		try {
			keyStore.load(in, passwd);
		} finally {
			in.close();
		}

		return keyStore;
	}

	public static Observable<PrivateKey> getPrivateKeyFromKeyStore(final File keystore, final String authorisationCertificateName, final String keystorePassword, final String authorisationCertificatePassword) {
		return Observable.fromCallable(new Callable<PrivateKey>() {
			@Override
			public PrivateKey call() throws Exception {
				final KeyStore localKeystore = getKeystore(keystore, keystorePassword);
				// KeyStore.getKey returns null for an alias it does not have, and the cast fails
				// if the entry is not a private key.
				return (PrivateKey) localKeystore.getKey(authorisationCertificateName, authorisationCertificatePassword.toCharArray());
			}
		});
	}

	public static Observable<byte[]> sign(final PrivateKey privateKey, final String data) {
		return Observable.fromCallable(new Callable<byte[]>() {
			@Override
			public byte[] call() throws Exception {
				final Signature signature = Signature.getInstance("SHA256withRSA");

				signature.initSign(privateKey);
				// The text is encoded as explicit UTF-8, so the signed bytes do not depend on the
				// platform charset.
				signature.update(data.getBytes("UTF-8"));

				return signature.sign();
			}
		});
	}

	public static Observable<String> signFor() {
		return null;
	}
}
