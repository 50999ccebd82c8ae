/*
 * Loads an upgrade page in a WebView, built from the source tag passed in the intent, and checks
 * the URL after each page finishes loading. When a URL carries the success marker, it records the
 * event, opens registration and closes itself.
 */
package com.valnedex.android.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnedex.android.app.EETApp;
import com.valnedex.android.ui.dialogs.UpgradeNoticeDialog;
import com.valnedex.pos.R;

public class SubscribeActivity extends AbstractActivity {

    /**
     * Intent extra key for the source string passed to the upgrade link; if the extra is absent,
     * null is passed on.
     */
    public static final String TAG_SOURCE = "arg_tag_source";
    public final String tag = SubscribeActivity.class.getSimpleName();
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_trial_intro);

        webView = (WebView) findViewById(R.id.webView);

        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically ( true );

        findViewById(R.id.ll).setVisibility(View.GONE);

        Uri link = UpgradeNoticeDialog.generateUpgradeLink(getIntent().getStringExtra(TAG_SOURCE), "upgrade-activity");
        trackEvent("subscribe", "upsell-subscribe-open");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This is a substring test run on every finished load, redirects included, so the
                // marker anywhere in the URL counts.
                if (url.contains("success-close")) {
                    trackEvent("subscribe", "upsell-subscribe-success");
                    EETApp.getInstance().trackFirebaseEvent("upsell-subscribe-success");
                    Intent newIntent = new Intent(view.getContext(), RegistrationActivity.class);
                    // NO_HISTORY keeps registration off the back stack once the user leaves it,
                    // and finish() removes this screen, so Back returns to neither.
                    newIntent.setFlags(newIntent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(newIntent);
                    finish();
                }
            }

        });

        // The client is set before loading, so the first page's finish is seen too.
        webView.loadUrl(link.toString());

    }
}
