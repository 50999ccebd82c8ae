/*
 * Builds and checks IBANs with the mod-97 check digit scheme. calculateMod97 moves the first four
 * characters (country code and check digits) behind the BBAN. It then folds each character's
 * numeric value into a running remainder: 0-9 for digits and 10-35 for letters. bankToIban
 * zero-pads a bank code and account number into a BBAN, and computes the check digits as 98 minus
 * the remainder of the IBAN with "00" as check digits. It returns the bare BBAN when
 * calculateMod97 rejects a character. IbanFormatException carries the violation kind, the
 * offending character and an optional detail object.
 */
package com.valnedex.android.utils;

import java.util.Locale;

import timber.log.Timber;

@SuppressWarnings({"PointlessArithmeticExpression"})
public class IbanUtils
{
    // Returns everything after the fourth character; an input shorter than four characters makes
    // substring throw StringIndexOutOfBoundsException.
    public static String getBban(String iban) {
        return iban.substring(4);
    }

    public static String getCountryCodeAndCheckDigit(String iban) {
        return iban.substring(0, 4);
    }

    public static class IbanFormatException extends Exception
    {
        private static final long serialVersionUID = -2715142907876721085L;
        public Object detail;
        public IbanFormatViolation violation;
        public char character;
        public IbanFormatException(IbanFormatViolation violation, Object detail, char character, String message)
        {
            super(message);
            this.detail = detail;
            this.violation = violation;
            this.character = character;
        }
    }

    public enum IbanFormatViolation
    {
        UNKNOWN,
        IBAN_FORMATTING,
        IBAN_NOT_NULL,
        IBAN_NOT_EMPTY,
        IBAN_VALID_CHARACTERS,
        CHECK_DIGIT_ONLY_DIGITS,
        CHECK_DIGIT_TWO_DIGITS,
        COUNTRY_CODE_TWO_LETTERS,
        COUNTRY_CODE_UPPER_CASE_LETTERS,
        COUNTRY_CODE_EXISTS,
        COUNTRY_CODE_NOT_NULL,
        BBAN_LENGTH,
        BBAN_ONLY_DIGITS,
        BBAN_ONLY_UPPER_CASE_LETTERS,
        BBAN_ONLY_DIGITS_OR_LETTERS,
        BANK_CODE_NOT_NULL,
        ACCOUNT_NUMBER_NOT_NULL,
    }

    @SuppressWarnings("ConstantConditions")
    public static int calculateMod97(String iban) throws IbanFormatException
    {
        // The first four characters go to the end, so "CZ00" followed by the BBAN is checked as
        // the BBAN followed by "CZ00".
        String ibanToCheck = getBban(iban) + getCountryCodeAndCheckDigit(iban);
        Timber.d("IBAN Check %s", ibanToCheck);
        long currentValue = 0;
        for (int characterIndex = 0; characterIndex < ibanToCheck.length(); characterIndex++)
        {
            // Digits give 0-9, and letters of either case give 10-35, so 'C' is 12 and 'z' is 35;
            // characters without such a value give a negative result and are rejected below.
            int value = Character.getNumericValue(ibanToCheck.charAt(characterIndex));
            Timber.d("IBAN Check %d", value);

            if (value < 0 || value > 35)
            {
                throw new IbanFormatException(
                        IbanFormatViolation.IBAN_VALID_CHARACTERS,
                        null,
                        ibanToCheck.charAt(characterIndex),
                        String.format("Invalid Character[%d] = '%d'", characterIndex, value));
            }

            // A letter value stands for two decimal digits, so the running value is shifted by 100
            // instead of 10: with a running value of 5, 'C' gives 5 * 100 + 12 = 512.
            int digitCount = value > 9 ? 2 : 1;
            currentValue = currentValue * (digitCount == 2 ? 100 : 10) + value;
            // Reducing modulo 97 whenever the value passes nine digits leaves the final remainder
            // unchanged and keeps the next step below about 10^11, well inside a long.
            if (currentValue > 999999999)
            {
                currentValue = currentValue % 97;
            }
        }
        // A correct IBAN yields 1 here.
        return (int) (currentValue % 97);
    }

    // Non-numeric parts make Long.parseLong throw NumberFormatException, which is not caught here.
    // Values wider than the pad width are not truncated, so the BBAN then grows past 20 digits.
    public static String bankToIban(String countryCode, String accountNumber, String bankCode)
    {
        StringBuilder ibanBBAN = new StringBuilder();
        // BBAN: <4 bank code> <6 account prefix> <10 account number>
        ibanBBAN.append(String.format(Locale.ENGLISH,   "%04d", Long.parseLong(bankCode)));

        if (accountNumber.contains("-"))
        {
            // Only the first two dash-separated parts are used. For example, bank "800" and
            // account "19-2000145399" give the BBAN "0800" "000019" "2000145399".
            String[] accountParts = accountNumber.split("-");
            ibanBBAN.append(String.format(Locale.ENGLISH,   "%06d", Long.parseLong(accountParts[0])));
            ibanBBAN.append(String.format(Locale.ENGLISH,   "%010d", Long.parseLong(accountParts[1])));
        }
        else
        {
            ibanBBAN.append(String.format(Locale.ENGLISH,   "%016d", Long.parseLong(accountNumber)));
        }

        // on a check digit error the bare BBAN is returned
        String bban = ibanBBAN.toString();
        try
        {
            // The remainder lies in 0..96, so the check digits lie in 2..98 and are padded to two
            // digits; a remainder of 96 gives "02".
            return String.format(Locale.ENGLISH, "%s%02d%s", countryCode, 98 - calculateMod97(String.format(Locale.ENGLISH, "%s%s%s", countryCode, "00", ibanBBAN.toString())), ibanBBAN.toString());
        }
        catch (IbanFormatException e)
        {
            Timber.e(e, "IBAN Error");
        }
        // Reached only when calculateMod97 threw, so the result then has no country code or check
        // digits.
        return bban;
    }

}
