/*
 * Generates a fresh random secp256k1 key pair and derives a Base58Check address string from its
 * public key. The compressed public key is hashed with SHA-256 then RIPEMD-160, and a zero version
 * byte is put in front. The first four bytes of a double SHA-256 are appended as a checksum, and
 * the whole is Base58-encoded. Each call returns a different address, and only the address string
 * leaves the method.
 */
package com.valnedex.android.utils;

import io.nayuki.bitcoin.crypto.Ripemd160;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;

@Deprecated
public class CryptoHelpers {

    public static String generateAddress() throws NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        ECGenParameterSpec ecSpec = new ECGenParameterSpec("secp256k1");
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(ecSpec, new SecureRandom());
        KeyPair keypair = g.generateKeyPair();
        PublicKey publicKey = keypair.getPublic();
        keypair.getPrivate();
        ECPublicKey ecPublicKey = (ECPublicKey) publicKey;
        ECPoint point = ecPublicKey.getW();

        // Compressed public key: prefix 0x02 (even y) or 0x03 (odd y) followed by the x coordinate
        byte[] pub = new byte[33];
        pub[0] = (byte) (point.getAffineY().testBit(0) ? 3 : 2);
        // BigInteger.toByteArray can yield 33 bytes with a leading sign byte, or fewer than 32
        // bytes. Copying the last 32 bytes or fewer right-aligned drops the sign byte and
        // zero-pads short values.
        byte[] xBytes = point.getAffineX().toByteArray();
        int xLen = Math.min(xBytes.length, 32);
        System.arraycopy(xBytes, xBytes.length - xLen, pub, 33 - xLen,
                xLen);
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        byte[] pubHash = sha.digest(pub);
        byte[] ripemdHash = Ripemd160.getHash(pubHash);
        // Main network version prefix is zero
        byte[] networkHash = new byte[ripemdHash.length + 1];
        networkHash[0] = (byte) 0;
        System.arraycopy(ripemdHash, 0, networkHash, 1, ripemdHash.length);
        // Add the checkum (First 4 of the double sha of prepended hash)
        byte[] shaHash = sha.digest(sha.digest(networkHash));
        byte[] checksum = new byte[4];
        System.arraycopy(shaHash, 0, checksum, 0,
                4);
        // The zero version byte becomes a leading '1' in the encoded text, since Base58.encode
        // writes one '1' per leading zero byte.
        byte[] allInput = new byte[25];
        System.arraycopy(networkHash, 0, allInput, 0,
                21);
        System.arraycopy(checksum, 0, allInput, 21,
                4);
        // Final 25 byte input is then encoded using base58
        return Base58.encode(allInput);
    }

}
