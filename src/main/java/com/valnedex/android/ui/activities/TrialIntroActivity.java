/*
 * Shows a per-edition upsell web page and lets the user start a ten-day trial from a button that
 * appears once the page has loaded. onCreate builds the page address from the app edition and
 * loads it in a WebView, and onPageFinished reveals the trial button. That button reaches
 * activateTrial through onButtonClick. activateTrial and the static rejectTrial both write the
 * TRIAL_EXPIRES preference and send analytics events, and activateTrial then restarts the task at
 * the home screen.
 */
package com.valnedex.android.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;

import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class TrialIntroActivity extends AbstractActivity {

    public final String TAG = TrialIntroActivity.class.getSimpleName();

    public WebView webView;

    /**
     * Static, so it can be called without an instance of this screen. It stores 0 as the expiry,
     * and activateTrial writes a fresh expiry only when getTrialExpires() returns 0.
     */
    public static void rejectTrial(){
        SharedPreferences.Editor mPrefsEditor = PreferencesUtils.getInstance().getEditor();
        mPrefsEditor.putLong(PreferencesUtils._Fields.TRIAL_EXPIRES.getKey(), 0L);
        mPrefsEditor.apply();

        Bundle bundle = new Bundle();
        bundle.putString("offer_name", "TRIAL-10DAYS");
        bundle.putString("result", "reject");
        EETApp.getInstance().trackFirebaseEvent("present_offer", bundle);

        EETApp.getInstance().trackEvent(
                "activation", "reject", "TRIAL-10DAYS"
        );
    }

    /**
     * Three cases, decided by the stored expiry and by whether the TRIAL_EXPIRES_SKIP key is
     * present. A non-zero expiry without the skip key logs a warning and returns with nothing
     * changed. A non-zero expiry with the skip key only drops the key, keeping the old expiry. An
     * expiry of 0 gets a new one, and any skip key is dropped. Both non-returning cases record the
     * trial activate event and open the home screen.
     */
    public final void activateTrial() {
        PreferencesUtils prefsUtils = PreferencesUtils.getInstance();
        boolean trialSkipped = PreferencesUtils.getInstance().getPrefManager().contains(PreferencesUtils._Fields.TRIAL_EXPIRES_SKIP.getKey());
        long trialExpires = prefsUtils.getTrialExpires();

        if (trialExpires != 0 && !trialSkipped) {
            Timber.w("License trial has been activated already");
            return;
        }

        SharedPreferences.Editor mPrefsEditor = prefsUtils.getEditor();
        mPrefsEditor.remove(PreferencesUtils._Fields.TRIAL_EXPIRES_SKIP.getKey());

        // 24 * 3600 * 1000 * 10 = 864,000,000 ms, which still fits in an int before it is added to
        // the current epoch milliseconds, so the expiry lands ten days from now.
        if (trialExpires == 0){
            /* 10 days */
            mPrefsEditor.putLong(PreferencesUtils._Fields.TRIAL_EXPIRES.getKey(), new Date().getTime() + (24 * 3600 * 1000 * 10));

            trackEvent(
                    "activation", "success", "TRIAL-10DAYS"
            );

            Bundle bundle = new Bundle();
            bundle.putString("offer_name", "TRIAL-10DAYS");
            bundle.putString("result", "success");
            EETApp.getInstance().trackFirebaseEvent("present_offer", bundle);
        }

        // One apply commits the key removal and any new expiry together. apply updates the
        // in-memory preferences at once and writes to disk in the background.
        mPrefsEditor.apply();

        trackEvent(
                "trial", "activate",
                "TRIAL-10DAYS"
        );

        Class<?> activityClass = SimpleUtils.getIntentActivityByClass("HomeScreenActivity");
        Intent intent = new Intent(TrialIntroActivity.this, activityClass);
        // CLEAR_TASK with NEW_TASK removes this screen and everything below it, so Back from the
        // home screen does not return to the offer.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Only the trial button acts; clicks from any other view id are ignored.
     */
    public void onButtonClick(View view){

        switch(view.getId()){
            case R.id.upsell_trial_button:
                activateTrial();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trial_intro);

        this.webView = (WebView)findViewById(R.id.webView);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Hidden until onPageFinished, where the progress bar is also hidden, so the trial can
        // only be started after the offer page has loaded.
        findViewById(R.id.upsell_trial_button).setVisibility(View.GONE);

        Uri.Builder upsellUrlBuilder = new Uri.Builder()
                .scheme("https");

        // Editions are tested in this order and the first match picks host and path. For example,
        // a Slovak build gets /web/sk/upsell-app-sk, and a build matching none gets the English
        // /web/en/upsell-app.
        if (FikVersionUtils.getInstance().isCzechEdition()) {
            upsellUrlBuilder.authority("www.register-cz.example").appendPath("web");
            upsellUrlBuilder.appendPath("cs").appendPath("upsell-app-cs");
        } else if (FikVersionUtils.getInstance().isIndonesianEdition()) {
            upsellUrlBuilder.authority("www.register-app.example").appendPath("web");
            upsellUrlBuilder.appendPath("id").appendPath("upsell-app-id");
        } else if (FikVersionUtils.getInstance().isPolishEdition()) {
            upsellUrlBuilder.authority("www.register-cz.example").appendPath("web");
            upsellUrlBuilder.appendPath("pl").appendPath("upsell-app-pl");
        } else if (FikVersionUtils.getInstance().isSlovakEdition()) {
            upsellUrlBuilder.authority("www.register-sk.example").appendPath("web");
            upsellUrlBuilder.appendPath("sk").appendPath("upsell-app-sk");
        } else if (FikVersionUtils.getInstance().isRussianEdition()) {
            upsellUrlBuilder.authority("www.register-app-cz.example").appendPath("web");
            upsellUrlBuilder.appendPath("ru").appendPath("upsell-app-ru");
        } else if (FikVersionUtils.getInstance().isBrazilianEdition()) {
            upsellUrlBuilder.authority("www.register-app-cz.example").appendPath("web");
            upsellUrlBuilder.appendPath("br").appendPath("upsell-app-br");
        } else {
            upsellUrlBuilder.authority("www.register-app-cz.example").appendPath("web");
            upsellUrlBuilder.appendPath("en").appendPath("upsell-app");
        }

        // String.format("%s", ...) turns a null id into the text null, so a query value is always
        // a string.
        upsellUrlBuilder
                .appendQueryParameter("utm_source", "app-com.valnedex.pos")
                .appendQueryParameter("utm_medium", "app")
                .appendQueryParameter("utm_campaign", "upsell")
                .appendQueryParameter("app_lang", Locale.getDefault().getLanguage())
                .appendQueryParameter("global_customer_id", String.format("%s", PreferencesUtils.getInstance().getGlobalCustomerIdAsString()))
                .appendQueryParameter("cash_register_id", String.format("%s", PreferencesUtils.getInstance().getCashRegisterIdAsString()));

        final Uri uri = upsellUrlBuilder.build();
        String turl = uri.toString();

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                findViewById(R.id.upsell_trial_button).setVisibility(View.VISIBLE);
            }
        });
        webView.loadUrl(turl);

    }

}
