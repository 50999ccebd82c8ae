/*
 * Stores and checks certificates and fingerprints as private app files named by kind (primary or
 * secondary) and index, such as primary_fingerprint_0.dat. saveFingerprints and saveCertificate
 * write these files. verifyFingerprints compares given lists with the stored files index by index,
 * and findDifferentCertificate returns the first stored certificate whose fingerprint differs from
 * a key. Every read goes through readFile, which turns any failure into null, so a missing file
 * reads as null and ends the index scans.
 */
package eu.belvedor.icardpossdk;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class CertificateHelper
{

    /**
     * True only if each fingerprint in primaryFingerprints equals the stored primary fingerprint at
     * the same index, and each in secondaryFingerprints the secondary one. A missing or empty
     * stored file fails the check. Stored files past the list sizes are not examined, and two
     * empty lists give true.
     */
    public static boolean verifyFingerprints (ArrayList<byte[]> primaryFingerprints, ArrayList<byte[]> secondaryFingerprints)
    {
        //Verify primary certificates
        for (int a = 0; a < primaryFingerprints.size (); a++)
        {
            byte[] f = readFingerprint (true, a);

            if (f == null || f.length == 0 || !Arrays.equals (f, primaryFingerprints.get (a)))
            {
                return false;
            }
        }

        //Verify secondary certificates
        for (int a = 0; a < secondaryFingerprints.size (); a++)
        {
            byte[] f = readFingerprint (false, a);

            if (f == null || f.length == 0 || !Arrays.equals (f, secondaryFingerprints.get (a)))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Scans primary fingerprints from index 0, then secondary ones, and returns the certificate at
     * the first index whose fingerprint is non-empty and not equal to key. Each scan stops after
     * the first index that reads null; an empty file does not stop it. If every stored fingerprint
     * equals key, or none exist, the result is null.
     */
    public static byte[] findDifferentCertificate (byte[] key)
    {
        int a = 0;

        try
        {
            byte[] primaryFingerprint;
            do
            {
                primaryFingerprint = readFingerprint (true, a);
                if (primaryFingerprint != null && primaryFingerprint.length != 0 && !Arrays.equals (key, primaryFingerprint))
                    return readCertificate (true, a);
                a++;
            }
            while (primaryFingerprint != null);

            a = 0;
            byte[] secondaryFingerprint;
            do
            {
                secondaryFingerprint = readFingerprint (false, a);

                if (secondaryFingerprint != null && secondaryFingerprint.length != 0 && !Arrays.equals (key, secondaryFingerprint))
                    return readCertificate (false, a);

                a++;
            }
            while (secondaryFingerprint != null);
        }
        catch (Exception e)
        {
            Logger.log ("Error:", " Error reading certificate.");
        }

        return null;
    }

    /**
     * Returns null when the file cannot be read. readFile already handles its own errors, so this
     * catch rarely runs.
     */
    public static byte[] readCertificate (boolean primary, int index)
    {
        String name;
        if (primary)
            name = "primary_certificate_" + index + ".crt";
        else
            name = "secondary_certificate_" + index + ".crt";

        byte[] certificate = null;
        try
        {
            certificate = readFile (name);
        }
        catch(Exception e1)
        {
            Logger.log ("Error:", " Error reading certificate.");
            return null;
        }

        return certificate;
    }

    /**
     * Reads the whole file in a single read into a buffer sized by available(). Any failure,
     * including a missing file, is logged and returns null instead of throwing.
     */
    public static byte[] readFile (String name) throws IOException
    {
        byte[] result = null;
        try
        {
            FileInputStream fileInputStream = SDKApplication.getAppContext ().openFileInput (name);
            result = new byte[fileInputStream.available ()];
            fileInputStream.read (result);
            fileInputStream.close ();
        }
        catch(Exception e2)
        {
            Logger.log ("Error"," Error reading file");
        }

        return result;
    }

    public static byte[] readFingerprint (boolean primary, int index)
    {
        String name;
        if (primary)
            name = "primary_fingerprint_" + index + ".dat";
        else
            name = "secondary_fingerprint_" + index + ".dat";

        byte[] fingerprint = null;

        try
        {
            fingerprint = readFile (name);
        }
        catch(Exception e1)
        {
            Logger.log ("Error:", " Error reading fingerprints.");
            return null;
        }

        return fingerprint;
    }

    /**
     * Removes the first two bytes before saving, so a 10-byte input is written as 8 bytes. Any
     * existing file for this kind and index is replaced.
     */
    public static void saveCertificate (boolean primary, byte[] cert, int index)
    {
        // Drop the first 2 bytes
        byte[] cert1 = new byte[cert.length - 2];
        System.arraycopy (cert, 2, cert1, 0, cert.length - 2);

        try
        {
            if (primary)
                writeFile (cert1, "primary_certificate_"  + index + ".crt");
            else
                writeFile (cert1, "secondary_certificate_"  + index + ".crt");
        }
        catch(Exception e2)
        {
            Logger.log ("Error:", "Error saving certificates.");
        }
    }

    /**
     * Fingerprint a is written to index a. Files from earlier saves at indexes past the end of
     * this list are left in place, and findDifferentCertificate still scans them.
     */
    public static void saveFingerprints (boolean primary, ArrayList<byte[]> fps)
    {
        if (primary)
        {
            for (int a = 0; a < fps.size (); a++)
            {
                writeFile (fps.get (a), "primary_fingerprint_" + a + ".dat");
            }
        }
        else
        {
            for (int a = 0; a < fps.size (); a++)
            {
                writeFile (fps.get (a), "secondary_fingerprint_" + a + ".dat");
            }
        }

    }

    /**
     * MODE_PRIVATE replaces any existing file. The stream is closed even when writing fails, and
     * IO errors are only logged.
     */
    public static void writeFile (byte[] data, String fileName)
    {
        try
        {
            FileOutputStream outputStream = SDKApplication.getAppContext ().openFileOutput (fileName, Context.MODE_PRIVATE);
            try
            {
                outputStream.write (data);
            }
            finally
            {
                outputStream.close ();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace ();
            Logger.log ("Error"," Error writing file");
        }
    }
}
