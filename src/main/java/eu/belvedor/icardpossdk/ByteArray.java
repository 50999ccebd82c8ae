/*
 * Static byte helpers: encoding bytes as hex, splitting a byte array on a separator sequence, and
 * unboxing a list of Byte.
 */
package eu.belvedor.icardpossdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ByteArray
{
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray ();
    
    /**
     * Each byte becomes two uppercase hex digits, high nibble first. Masking with 0xFF turns the
     * signed byte into 0..255, so -1 gives "FF" and 10 gives "0A".
     */
    public static String toHex (byte[] r)
    {
        char[] c = new char[r.length * 2];
        for (int k = 0; k < r.length; k++)
        {
            int v = r[k] & 0xFF;
            c[k*2] = HEX_DIGITS[v >>> 4];
            c[k*2+1] = HEX_DIGITS[v & 0xF];
        }
        return new String (c);
    }

    /**
     * The caller must keep pos + m.length <= x.length; split does this through its loop bound.
     */
    public static boolean matchesAt(byte[] m, byte[] x, int pos) {
        for (int i = 0; i < m.length; i++)
            if (m[i] != x[pos+i])
                return false;
        return true;
    }

    /**
     * With sep {0}, the array {1,0,2,0} gives [{1},{2}], because only a trailing empty piece is
     * removed, while {0,1} gives [{},{1}]. After each match, i jumps past the separator, so
     * overlapping matches are not counted.
     */
    public static ArrayList<byte[]> split(byte[] sep, byte[] x) {
        ArrayList<byte[]> elements = new ArrayList<byte[]>();

        int copyPos = 0;
        for (int i = 0; i <= x.length - sep.length; i++) {
            if (!matchesAt(sep, x, i)) {
                continue;
            }

            elements.add(Arrays.copyOfRange(x, copyPos, i));
            copyPos = i + sep.length;
            i += Math.max(sep.length - 1, 0);
        }

        elements.add(Arrays.copyOfRange(x, copyPos, x.length));
        if (elements.get(elements.size() - 1).length == 0)
            elements.remove(elements.size() - 1);

        return elements;
    }

    public static byte[] toByteArray(List<Byte> r1)
    {
        byte[] r = new byte[r1.size()];
        for (int a = 0; a < r1.size(); a++)
            r[a] = r1.get(a);
        return r;
    }

}
