/*
 * Builds a Simple XML Persister that converts Double, BigDecimal, Date, UUID and byte[] values
 * through its own transforms, and wraps it in a Retrofit converter factory. Every call to
 * getSerializer or getInstance builds a new matcher and Persister. Dates are read in a full
 * timestamp form or a short date-with-offset form and always written in the full form. Numbers are
 * written with a dot as the decimal separator and a fixed number of fraction digits.
 */
package cz.jalrato.utils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;
import org.simpleframework.xml.transform.RegistryMatcher;
import org.simpleframework.xml.transform.Transform;

import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class MyConverterFactory {

    public static Serializer getSerializer() {
        RegistryMatcher matcher;
        Format format;


        // Indents serialized XML by 4 spaces.
        format = new Format(4);
        matcher = new RegistryMatcher();
        matcher.bind(Double.class, new DoubleTransformer());
        matcher.bind(BigDecimal.class, new BigDecimalTransformer());
        // Dates go through DateSuklFormatTransformer, not DateFormatTransformer, so both date
        // forms are accepted on read.
        matcher.bind(Date.class, new DateSuklFormatTransformer());
        matcher.bind(UUID.class, new UUIDTransformer());
        matcher.bind(byte[].class, new XMLByteArrayConverter());

        return new Persister(matcher, format);
    }

    public static SimpleXmlConverterFactory getInstance() {
        return SimpleXmlConverterFactory.create(getSerializer());
    }

    public static final String DALDENOR_DATE_ISOFORMAT="yyyy-MM-dd'T'HH:mm:ssZZZZZ";
    public static final String DALDENOR_DATE_SHORT_NOTZ="yyyy-MM-ddZZZZZ";

    public static class DateFormatTransformer implements Transform<Date> {
        /**
         * A new formatter is made for each transformer instance.
         */
        public DateFormat f = getDateFormatter();

        public static DateFormat getDateFormatter() {
            return new SimpleDateFormat(DALDENOR_DATE_ISOFORMAT, Locale.US);
        }


        @Override
        public Date read(String s) throws Exception {
            return f.parse(s);
        }

        @Override
        public String write(Date date) throws Exception {

            return f.format(date);
        }
    }


    public static class DateSuklFormatTransformer implements Transform<Date> {
        public DateFormat fFull = new SimpleDateFormat(DALDENOR_DATE_ISOFORMAT, Locale.US);
        public final DateFormat fShort = new SimpleDateFormat(DALDENOR_DATE_SHORT_NOTZ, Locale.US);

        // a 16-character value is a date with offset only, e.g. 2020-01-01+01:00
        @Override
        public Date read(String s) throws Exception {
            // A null value gives a null Date.
            if (s == null) return null;
            if (s.length() == 16) return fShort.parse(s);
            // Any other length, such as "2020-01-01T10:00:00+01:00", goes to the full parser,
            // which throws ParseException if the text doesn't match.
            return fFull.parse(s);
        }

        @Override
        public String write(Date date) throws Exception {
            return fFull.format(date);
        }
    }


    public static class DoubleTransformer implements Transform<Double> {
        @Override
        public Double read(String s) throws Exception {
            return Double.parseDouble(s);
        }

        @Override
        public String write(Double aDouble) throws Exception {
            // Rounds to two decimals with a dot separator: 3.14159 is written as "3.14". Any finer
            // precision is lost on write.
            return String.format(Locale.US, "%.2f", aDouble);
        }
    }


    public static class BigDecimalTransformer implements Transform<BigDecimal> {
        public final NumberFormat numberFormat;

        public static NumberFormat getNumberFormatter() {
            // The English locale gives a dot separator, and with grouping off 1234.5 formats as
            // "1234.50". Up to four fraction digits are kept, so 1.23456 becomes "1.2346".
            NumberFormat df = DecimalFormat.getInstance(Locale.ENGLISH);
            df.setGroupingUsed(false);
            df.setMinimumFractionDigits(2);
            df.setMaximumFractionDigits(4);
            return df;
        }

        public BigDecimalTransformer() {
            this.numberFormat = getNumberFormatter();
        }

        @Override
        public BigDecimal read(String value) throws Exception {
            // The text is parsed as a double first, so precision is limited to double.
            // BigDecimal.valueOf then takes the double's shortest decimal form, so "0.1" reads as
            // 0.1.
            return BigDecimal.valueOf(Double.parseDouble(value));
        }

        @Override
        public String write(BigDecimal value) throws Exception {
            // The value is converted to double before formatting, so digits beyond double
            // precision are dropped.
            return this.numberFormat.format(value.doubleValue());
        }
    }

    public static class UUIDTransformer implements Transform<UUID> {

        @Override
        public UUID read(String uuid) throws Exception {
            // Throws IllegalArgumentException when the text is not in UUID form.
            return UUID.fromString(uuid);
        }

        @Override
        public String write(UUID uuid) throws Exception {
            return uuid.toString();
        }
    }
}
