/*
 * Static helpers that give the whole hours between two dates, render byte arrays as uppercase hex
 * text and compute SHA-1 digests. toHex collects the output of tohexEncode in a
 * ByteArrayOutputStream and turns it into a String. SHA1(String) turns the text into bytes and
 * hashes them through SHA1(byte[]).
 */
package cz.jalrato.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class GenericUtils {
    /**
     * The millisecond difference is truncated toward zero, so 90 minutes gives 1, and the result
     * is negative when until is before since.
     */
    public static long hoursBetween(Date since, Date until) {
        return TimeUnit.MILLISECONDS.toHours(until.getTime() - since.getTime());
    }




    // methods to convert bytes to hex form
    public static String toHex(byte[] bytes) {
        // A null array gives null, not an exception.
        if(bytes==null) {
            return null;
        }
        try {
            ByteArrayOutputStream s=new ByteArrayOutputStream();
            tohexEncode(bytes, 0, bytes.length, s);
            s.close();
            return new String(s.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Indexed by a 4-bit value from 0 to 15, giving its hex digit.
     */
    public static final byte[] HEX_ENCODING_TABLE = {
            (byte) '0', (byte) '1', (byte) '2', (byte) '3',
            (byte) '4', (byte) '5', (byte) '6', (byte) '7',
            (byte) '8', (byte) '9', (byte) 'A', (byte) 'B',
            (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F'
    };


    // HEX UTILS
    public static int tohexEncode(byte[] bytes, int from, int length,
                                  OutputStream out) throws IOException {
        int off = from;
        // Reads bytes[from] to bytes[from + length - 1], so that range must lie inside the array.
        for (int i = off; i < off + length; i++) {
            // Masking turns a negative byte into 0–255, so both nibbles index the table safely.
            int v = bytes[i] & 0xFF;

            // High nibble first: 0xA7 gives v = 167, 167 >>> 4 = 10 writes 'A', and 167 & 0xf = 7
            // writes '7'.
            out.write(HEX_ENCODING_TABLE[v >>> 4]);
            out.write(HEX_ENCODING_TABLE[v & 0xf]);
        }

        // The count of characters written, two per byte.
        return length * 2;
    }





    public static byte[] SHA1(String text)  {
        // getBytes() uses the platform default charset, so non-ASCII text can hash differently on
        // other platforms.
        return SHA1(text.getBytes());
    }






    public static byte[] SHA1(byte[] bytes) {
        // Create MessageDigest instance for SHA-1
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
            //Add input bytes to digest
            md.update(bytes);
            //Get the hash's bytes
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when SHA-1 is unavailable; callers then get null.
        return null;
    }


}
