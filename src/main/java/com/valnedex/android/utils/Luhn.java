/*
 * Checks numbers with the Luhn mod-10 algorithm and finds the check digit to append to a digit
 * string.
 */
package com.valnedex.android.utils;

import java.util.Locale;

public class Luhn {
    public static boolean isValid(final long number) {
        return isValid(String.valueOf(number));
    }

    public static boolean isValid(final String number) {
        int sum;
        int doubling;
        final int length = number.length();
        doubling = sum = 0;

        for (int i = length - 1; i >= 0; i--) {
            // The multiplier alternates 1, 2, 1, ... starting from the rightmost digit. A
            // non-digit makes parseInt throw, and an empty string leaves the sum 0 and counts as
            // valid.
            final int digit = Integer.parseInt(number.substring(i, i + 1)) * (doubling + 1);
            if (doubling == 1) {
                // decrease
                doubling = 0;
            } else {
                // increase
                doubling = 1;
            }
            // Adding the tens and units of a product sums its digits: 7 doubled is 14, which adds
            // 1 + 4 = 5.
            sum += digit / 10 + digit % 10;
        }

        // if the sum % modulo is 0 then the number is valid
        return (sum % 10 == 0);
    }

    public static int getCheckDigit(String input) {
        if (!input.matches("^[0-9]+$")) throw new IllegalArgumentException("Can only calculate MOD10 for number-only strings");

        // The appended digit is the rightmost and is never doubled, so it adds just itself.
        // Exactly one of 0-9 brings the sum to a multiple of 10; for "7992739871" that digit is 3.
        for (int i = 0; i < 10; i++) {
            if (isValid(String.format(Locale.ENGLISH, "%s%d", input, i))) {
                return i;
            }
        }

        throw new IllegalArgumentException("Could not find LUHN checksum");
    }
}
