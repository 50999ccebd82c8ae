package com.pax.commonlib.convert;

public class Convert {

    /**
     * Each byte as two BCD/hex digits, high nibble first: {0x12, 0xab} gives "12AB".
     */
    public static String bcd2Str(byte[] b) {
        if (b == null) {
            return null;
        }
        char[] digits = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(digits[(x >> 4) & 0x0f]).append(digits[x & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * The four bytes from offset as an int, least significant first.
     */
    public static int byteArray2IntLittleEndian(byte[] b, int offset) {
        return (b[offset] & 0xff) | (b[offset + 1] & 0xff) << 8 | (b[offset + 2] & 0xff) << 16
                | (b[offset + 3] & 0xff) << 24;
    }
}
