/*
 * Converts between byte arrays and Base58 text by repeated long division. encode divides the
 * big-endian number by 58 with divmod58, and decode divides the base-58 digit string by 256 with
 * divmod256. Each writes its remainders from the back of a scratch buffer. Leading zero bytes and
 * leading '1' characters are counted separately and mapped one to one, because the division alone
 * would drop them. DIGIT_INDEX, filled once in the static block, turns a character back into its
 * digit value.
 */
package com.valnedex.android.utils;

public class Base58 {

    public static final char[] ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz".toCharArray();
    public static final int ALPHABET_SIZE = ALPHABET.length;

    private static final int DIGIT_INDEXES_COUNT = 128;
    /**
     * Reverse lookup indexed by character code. Every slot is -1 except those of the 58 alphabet
     * characters, which hold their position, so characters such as '0', 'O', 'I' and 'l' read as
     * invalid.
     */
    public static final int[] DIGIT_INDEX = new int[DIGIT_INDEXES_COUNT];
    static {
        for (int i = 0; i < DIGIT_INDEX.length; i++) {
            DIGIT_INDEX[i] = -1;
        }
        for (int i = 0; i < ALPHABET.length; i++) {
            DIGIT_INDEX[ALPHABET[i]] = i;
        }
    }

    public static byte[] copyRange(byte[] a, int from, int to) {
        byte[] range = new byte[to - from];
        System.arraycopy(a, from, range, 0, range.length);

        return range;
    }

    /**
     * Divides the base-58 number stored one digit per byte from startAt onward by 256 in place,
     * most significant digit first. The quotient is left in the array and the remainder is
     * returned as the next base-256 byte.
     */
    public static byte divmod256(byte[] number58, int startAt) {
        int remainder = 0;
        for (int i = startAt; i < number58.length; i++) {
            int digit58 = number58[i] & 0xFF;
            int temp = remainder * ALPHABET_SIZE + digit58;

            number58[i] = (byte) (temp / 256);
            remainder = temp % 256;
        }
        return (byte) remainder;
    }

    public static byte divmod58(byte[] number256, int startAt) {
        int remainder = 0;
        for (int i = startAt; i < number256.length; i++) {
            int digit256 = number256[i] & 0xFF;
            int temp = remainder * 256 + digit256;

            number256[i] = (byte) (temp / ALPHABET_SIZE);
            remainder = temp % ALPHABET_SIZE;
        }
        return (byte) remainder;
    }

    /**
     * Worked example: "12" gives digits [0,1] and one leading zero. One divmod256 step yields
     * remainder 1 and quotient digit 0, which moves startAt past the end. The result is the
     * leading zero plus 1, i.e. {0x00, 0x01}.
     */
    public static byte[] decode(String input) {
        if (input.length() == 0) {
            return new byte[0];
        }
        byte[] input58 = new byte[input.length()];
        // Transform the String to a base58 byte sequence
        for (int i = 0; i < input.length(); ++i) {
            char c = input.charAt(i);

            int digit58 = -1;
            if (c >= 0 && c < DIGIT_INDEX.length) {
                digit58 = DIGIT_INDEX[c];
            }
            if (digit58 < 0) {
                throw new RuntimeException("Not a Base58 input: " + input);
            }

            input58[i] = (byte) digit58;
        }
        // Count leading zeroes
        int zeroCount = 0;
        while (zeroCount < input58.length && input58[zeroCount] == 0) {
            ++zeroCount;
        }
        // The decoding
        byte[] temp = new byte[input.length()];
        int j = temp.length;

        int startAt = zeroCount;
        while (startAt < input58.length) {
            byte mod = divmod256(input58, startAt);
            if (input58[startAt] == 0) {
                ++startAt;
            }

            temp[--j] = mod;
        }
        // Do no add extra leading zeroes, move j to first non null byte.
        while (j < temp.length && temp[j] == 0) {
            ++j;
        }

        // Backs up by zeroCount positions so that each leading '1' of the input becomes one zero
        // byte in front of the result; those temp slots still hold zero.
        return copyRange(temp, j - zeroCount, temp.length);
    }

    public static String encode(byte[] input) {
        if (input.length == 0) {
            return "";
        }
        byte[] input2 = copyRange(input, 0, input.length);
        // Count leading zeroes.
        int zeroCount = 0;
        while (zeroCount < input2.length && input2[zeroCount] == 0) {
            ++zeroCount;
        }
        // The actual encoding.
        byte[] temp = new byte[input2.length * 2];
        int j = temp.length;

        int startAt = zeroCount;
        while (startAt < input2.length) {
            byte mod = divmod58(input2, startAt);
            if (input2[startAt] == 0) {
                ++startAt;
            }

            temp[--j] = (byte) ALPHABET[mod];
        }
        // Strip extra '1' if there are some after encoding.
        while (j < temp.length && temp[j] == ALPHABET[0]) {
            ++j;
        }
        // Add as many leading '1' as there were leading zeros.
        while (--zeroCount >= 0) {
            temp[--j] = (byte) ALPHABET[0];
        }

        byte[] output = copyRange(temp, j, temp.length);
        return new String(output);
    }

}
