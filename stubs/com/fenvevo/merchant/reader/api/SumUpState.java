// Stand-in for the card-reader vendor's SDK state (sign-in and card-reader service, not served
// here): it keeps the application context the other SDK calls work with.
package com.fenvevo.merchant.reader.api;

import android.content.Context;

public final class SumUpState {

    private static Context context;

    private SumUpState() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
