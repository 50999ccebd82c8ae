// Stand-in for the smart-terminal SDK (not served here): hands the payment to the terminal's
// payment app by intent; the result comes back to the caller's onActivityResult. Without that
// app on the device nothing is started.
package com.mypos.smartsdk;

import android.app.Activity;
import android.content.Intent;

public class MyPOSAPI {

    public static final String ACTION_PAYMENT = "com.mypos.action.PAYMENT";

    public static void openPaymentActivity(Activity activity, MyPOSPayment payment, int requestCode) {
        Intent intent = new Intent(ACTION_PAYMENT);
        intent.putExtra("product_amount", payment.getProductAmount());
        intent.putExtra("currency", payment.getCurrency().name());
        intent.putExtra("foreign_transaction_id", payment.getForeignTransactionId());
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
