// Stand-in for the card-reader vendor's SDK (sign-in service, reader and cloud checkout, not
// served here). Nobody is signed in; the login and checkout screens are the vendor's and are
// started by intent only when an app on the device answers them, their result coming back to
// the caller's onActivityResult.
package com.fenvevo.merchant.reader.api;

import android.app.Activity;
import android.content.Intent;

public class SumUpAPI {

    public static final String ACTION_LOGIN = "com.fenvevo.merchant.reader.LOGIN";
    public static final String ACTION_CHECKOUT = "com.fenvevo.merchant.reader.CHECKOUT";

    public static final class Response {
        public static final class ResultCode {
            public static final int SUCCESSFUL = 1;
            public static final int ERROR_TRANSACTION_FAILED = 2;
            public static final int ERROR_GEOLOCATION_REQUIRED = 3;
            public static final int ERROR_NO_CONNECTIVITY = 6;
            public static final int ERROR_NOT_LOGGED_IN = 8;
        }
    }

    public static boolean isLoggedIn() {
        return false;
    }

    public static void logout() {
    }

    public static void prepareForCheckout() {
    }

    public static void openLoginActivity(Activity activity, SumUpLogin login, int requestCode) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra("affiliate-key", login.getAffiliateKey());
        start(activity, intent, requestCode);
    }

    public static void checkout(Activity activity, SumUpPayment payment, int requestCode) {
        Intent intent = new Intent(ACTION_CHECKOUT);
        intent.putExtra("total", payment.total != null ? payment.total.toPlainString() : null);
        intent.putExtra("tip", payment.tip != null ? payment.tip.toPlainString() : null);
        intent.putExtra("currency", payment.currency != null ? payment.currency.name() : null);
        intent.putExtra("title", payment.title);
        intent.putExtra("receipt-email", payment.receiptEmail);
        intent.putExtra("foreign-tx-id", payment.foreignTransactionId);
        intent.putExtra("skip-success-screen", payment.skipSuccessScreen);
        start(activity, intent, requestCode);
    }

    private static void start(Activity activity, Intent intent, int requestCode) {
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
