/*
 * Shows a news item in a WebView. onCreate builds the page URL from the fragment arguments and
 * puts the item title on the activity's collapsing toolbar. onCreateView adds tracking and locale
 * query parameters and starts the load, keeping the WebView hidden behind a progress bar until the
 * page finishes.
 */
package com.valnedex.android.ui.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.Locale;

import timber.log.Timber;

public class NewsItemDetailFragment extends Fragment {

    public static final String ARG_ITEM_TITLE = "item_title";
    public static final String ARG_ITEM_LINK = "item_link";
    public static final String ARG_ITEM_PATH = "item_path";
    public String url;

    public NewsItemDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup depends on the title key being present; without it url stays null and
        // onCreateView loads nothing. The arguments bundle must be set, because getArguments() is
        // dereferenced directly.
        if (getArguments().containsKey(ARG_ITEM_TITLE)) {
            String baseUrl = getArguments().getString(ARG_ITEM_LINK);
            String path = getArguments().getString(ARG_ITEM_PATH);
            // Relative paths are resolved against the item link
            if (path.startsWith("/")) {
                // For example, a link of "base" and a path of "/news/1" give "base/news/1". A path
                // without a leading slash is used as the whole URL.
                this.url = baseUrl + path;
            } else {
                this.url = path;
            }

            Timber.d("Loading (A) %s", url);

            String title = getArguments().getString(ARG_ITEM_TITLE);

            Activity activity = this.getActivity();
            CollapsingToolbarLayout appBarLayout =
                    (CollapsingToolbarLayout) activity.findViewById(R.id.toolbar_layout);
            // Activities whose layout has no collapsing toolbar simply get no title.
            if (appBarLayout != null) {
                appBarLayout.setTitle(title);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.newsitem_detail, container, false);

        final View progressBar = rootView.findViewById(R.id.progressBar);
        // Shown from the start and hidden only in onPageFinished, so it stays visible when url is
        // null.
        progressBar.setVisibility(View.VISIBLE);

        if (url != null) {
            Uri.Builder builder = Uri.parse(url).buildUpon();

            // The partner code is sent only when one is configured.
            if (!TextUtils.isEmpty(PreferencesUtils.getInstance().getPartnerCode())) {
                builder.appendQueryParameter("partner_code",
                        PreferencesUtils.getInstance().getPartnerCode());
            }
            builder.appendQueryParameter("template", "news-reader")
                    .appendQueryParameter("utm_source", "app-com.valnedex.pos")
                    .appendQueryParameter("utm_medium", "app")
                    .appendQueryParameter("utm_campaign", "rss-reader")
                    .appendQueryParameter("app_flavor", "fik")
                    .appendQueryParameter("app_lang", Locale.getDefault().getLanguage());

            Uri uri = builder.build();

            Timber.d("Loading (B) %s", uri);

            WebView webView = (WebView) rootView.findViewById(R.id.newsWebView);
            WebSettings webSettings = webView.getSettings();
            webSettings.setGeolocationEnabled(true);
            // JavaScript, geolocation and script-opened windows are enabled for the loaded page.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // Hidden until the page finishes loading, so a partly rendered page is never shown.
            webView.setVisibility(View.GONE);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    progressBar.setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                }
            });

            webView.loadUrl(uri.toString());
        }

        return rootView;
    }
}
