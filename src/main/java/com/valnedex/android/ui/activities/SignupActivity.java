/*
 * Shows a signup web page in a WebView, choosing the path by app edition and adding query
 * parameters for campaign tags, the app language, the customer id and the register id. The trial
 * button calls activateTrial, which sets a 30-day trial expiry, then opens the home screen in a
 * fresh task.
 */
package com.valnedex.android.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;

import java.util.Date;
import java.util.Locale;

public class SignupActivity extends AbstractActivity {
    public WebView webView;
    public final String tag = SignupActivity.class.getSimpleName();

    /**
     * Returns early when an expiry is already set and no skip flag is stored. Otherwise it removes
     * the skip flag and writes a new expiry only if none exists. So with an existing expiry and a
     * skip flag, the old expiry stays, but the trial event is still tracked and the home screen
     * still opens.
     */
    public final void activateTrial() {
        PreferencesUtils prefs = PreferencesUtils.getInstance();
        SharedPreferences prefManager = PreferencesUtils.getInstance().getPrefManager();
        PreferencesUtils._Fields skipField = PreferencesUtils._Fields.TRIAL_EXPIRES_SKIP;
        boolean hasSkip = prefManager.contains(skipField.getKey());
        long trialExpires = prefs.getTrialExpires();

        if (trialExpires != 0L && !hasSkip) {
            Log.w(tag, "License trial has been activated already");
            return;
        }

        SharedPreferences.Editor editor = prefs.getEditor();
        editor.remove(skipField.getKey());

        // start a 30 day trial
        if (trialExpires == 0L) {
            // 2592000000 ms is 30 × 24 × 3600 × 1000, which is 30 days after the current time.
            editor.putLong(PreferencesUtils._Fields.TRIAL_EXPIRES.getKey(), new Date().getTime() + 2592000000L);
            AbstractActivity.trackEvent("activation", "success", "TRIAL-30DAYS".toUpperCase());
        }
        editor.apply();

        AbstractActivity.trackEvent("trial", "activate", "30-day");

        // The home activity is looked up by class name. The flags clear the current task, so Back
        // cannot return to this screen.
        Class homeActivityClass = SimpleUtils.getIntentActivityByClass("HomeScreenActivity");
        Intent intent = new Intent(this, homeActivityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void onButtonClick(View view) {
        if (view.getId() == R.id.upsell_trial_button) {
            activateTrial();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trial_intro);

        webView = (WebView) findViewById(R.id.webView);

        // Falls back to the English path when the edition is none of the three handled below.
        Uri.Builder builder = new Uri.Builder().scheme("https").authority("www.signup-portal.example").appendPath("web");

        // localized signup page per edition
        if (FikVersionUtils.getInstance().isCzechEdition()) {
            builder.appendPath("cs");
            builder.appendPath("signup-app-cs");
        } else if (FikVersionUtils.getInstance().isIndonesianEdition()) {
            builder.appendPath("id");
            builder.appendPath("signup-app-id");
        } else if (FikVersionUtils.getInstance().isPolishEdition()) {
            builder.appendPath("pl");
            builder.appendPath("signup-app-pl");
        } else {
            builder.appendPath("en");
            builder.appendPath("signup-app");
        }

        // String.format("%s", …) turns a null id into the text "null" rather than leaving the
        // parameter out.
        builder.appendQueryParameter("utm_source", "app-com.valnedex.pos")
                .appendQueryParameter("utm_medium", "app")
                .appendQueryParameter("utm_campaign", "signup-screen")
                .appendQueryParameter("app_lang", Locale.getDefault().getLanguage())
                .appendQueryParameter("global_customer_id", String.format("%s", PreferencesUtils.getInstance().getGlobalCustomerIdAsString()))
                .appendQueryParameter("cash_register_id", String.format("%s", PreferencesUtils.getInstance().getCashRegisterIdAsString()));

        String url = builder.build().toString();

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
