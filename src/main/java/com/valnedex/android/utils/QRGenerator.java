/*
 * Builds payment and receipt strings from an order: a fiscal QR payload from the order's fiscal
 * code, date and amount, cryptocurrency payment URIs, an image URL for a QR rendering service, and
 * two payment-gateway links. Each method that reads an order amount divides it by 1000, and most
 * of them also read company, mode or email values from PreferencesUtils.
 */
package com.valnedex.android.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.valnedex.android.models.OrdersModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class QRGenerator {

    /**
     * Throws IllegalArgumentException when the order has no fiscal data. The payload is "21", then
     * getEETMode(), the paid date as yyMMddHHmm, and three decimal numbers: two hex groups of the
     * BKP code and the amount in hundredths.
     */
    public static String generateFikQr(OrdersModel model) {
        if (model.__fiscal == null) {
            throw new IllegalArgumentException("Missing __fiscal data");
        }

        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmm");
        String bkp = model.__fiscal.getBkp();

        // Characters 0–7 and 9–16 are read as hex, skipping the separator at index 8, so
        // "0000000A-00000010…" gives p1 = 10 and p2 = 16. A BKP shorter than 17 characters throws.
        long p1 = Long.parseLong(bkp.substring(0, 8), 16);
        long p2 = Long.parseLong(bkp.substring(9, 17), 16);

        double total = model.getTotalPaidReal();

        double conversionRate = 1d;
        // The conversion rate is used only for non-CZK orders and only while the alternative
        // currency is enabled; otherwise the rate is 1.
        if (!"CZK".equals(model.getCurrency()) && PreferencesUtils.getInstance().isAlternativeCurrencyEnabled()) {
            conversionRate = model.getConversionRate();
        }

        // The amount in hundredths: a total of 125500 at rate 1 gives 125.5 × 100 = 12550.
        long p3 = Math.round(total / 1000d / conversionRate * 100d);
        return String.format(Locale.US, "21%s%s%d%d%d", PreferencesUtils.getInstance().getEETMode(), simpleDateFormat.format(model.getDatePaid()), p1, p2, p3);
    }

    public static String getBitcoinLink(OrdersModel model, String address) {
        String name = String.format(Locale.US, "%s", PreferencesUtils.getInstance().getCompanyName());

        // %8f pads to eight characters with six decimals, so a total of 1500 gives
        // amount=1.500000.
        return String.format(Locale.US, "bitcoin:%s?amount=%8f", address, model.getTotalPaidTaxIncl() / 1000.0);
    }

    public static String getLitecoinLink(OrdersModel model, String address, double exchangeRate) {
        String name = String.format(Locale.US, "%s", PreferencesUtils.getInstance().getCompanyName());

        // The fiat total is divided by exchangeRate, so 100000 at rate 50 gives 100 / 50 =
        // 2.000000.
        return String.format(Locale.US, "litecoin:%s?amount=%8f", address, (model.getTotalPaidTaxIncl() / 1000.0) / exchangeRate);
    }

    /**
     * The data is URL-encoded as UTF-8, and the service base comes from the qr.url system property
     * when it is set. Returns null only if UTF-8 encoding is unsupported.
     */
    public static String getGoogleQrImageUrl(int size, String data, int margin) {
        try {
            return String.format(Locale.US, "%s?text=%s&size=%d&margin=%d", System.getProperty("qr.url", "https://quickchart.io/qr"), URLEncoder.encode(data, "utf-8"), size, margin);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static Uri getPaymentLinkGoPay(OrdersModel model) {
        Uri.Builder builder = Uri.parse("https://gate.gopay.cz/gu/pay-base-v2").buildUpon();
        builder.appendQueryParameter("paymentCommand.targetGoId", "GOPAY_TARGET_GOID");
        // Rounded to whole units with a fixed ".00", so 125500 gives 125.5, which becomes
        // "126.00".
        builder.appendQueryParameter("paymentCommand.totalPrice", String.format(Locale.ENGLISH, "%d.00", Math.round(model.getTotalPaidTaxIncl() / 1000d)));
        builder.appendQueryParameter("paymentCommand.currency", model.getCurrency());
        builder.appendQueryParameter("paymentCommand.productName", "CZK");
        builder.appendQueryParameter("paymentCommand.orderNumber", String.format(Locale.ENGLISH, "%d", model.getInvoiceNumber()));
        builder.appendQueryParameter("paymentCommand.successURL", "https://www.vendor.example/webhooks/gopay.php?");

        return builder.build();
    }

    public static Uri getPaymentLink(OrdersModel model) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMdd");
        String dateInTwoWeeks = simpleDateFormat.format(new Date(new Date().getTime() + 14 * 24 * 60 * 60 * 1000L));

        // Falls back to the user's email when no accountant email is stored.
        String email = PreferencesUtils.getInstance().getAccountantEmail();
        if (TextUtils.isEmpty(email)) {
            email = PreferencesUtils.getInstance().getUserEmail();
        }

        Uri.Builder builder = Uri.parse("https://ilq.gl").buildUpon();
        builder.appendQueryParameter("a", email);
        builder.appendQueryParameter("c", model.getCurrency());
        builder.appendQueryParameter("m", String.format(Locale.ENGLISH, "%d.00", Math.round(model.getTotalPaidTaxIncl() / 1000d)));

        builder.appendQueryParameter("t", PreferencesUtils.getInstance().getCompanyName());
        builder.appendQueryParameter("v", String.format(Locale.ENGLISH, "%d", model.getInvoiceNumber()));
        builder.appendQueryParameter("i", "lim:1");
        builder.appendQueryParameter("b", "true");
        return builder.build();
    }
}
