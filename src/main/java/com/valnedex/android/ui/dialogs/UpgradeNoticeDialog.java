/*
 * Shows an upsell dialog whose title, body, button text and header image can come from Firebase
 * Remote Config. Any title passed to a factory is shown only when Remote Config gives none. The
 * factories store a source tag in the arguments and show the dialog. The "more info" button passes
 * that tag to SubscribeActivity, while close logs a cancel event. generateUpgradeLink is a
 * separate static helper that builds the upgrade web address for the current edition and the
 * tracking parameters.
 */
package com.valnedex.android.ui.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.ui.activities.SubscribeActivity;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class UpgradeNoticeDialog extends DialogFragment {

    public Button closeButton,
                    moreInfoButton;
    public ImageView headerImage;

    @Override
    public Dialog getDialog() {
        return super.getDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Called on the new dialog before any content is set, since window features must be
        // requested before the content view exists.
        dialog.requestWindowFeature(STYLE_NO_TITLE);

        return dialog;
    }

    /**
     * The three showDialog variants differ only in where the FragmentManager comes from and
     * whether a title argument is stored; all of them show under the fragment tag
     * "upgrade-dialog".
     */
    public static UpgradeNoticeDialog showDialog(FragmentManager fm, String tag, String title) {
        UpgradeNoticeDialog dialog = new UpgradeNoticeDialog();
        Bundle args = new Bundle();
        args.putString("arg_tag", tag);
        args.putString("arg_title", title);

        dialog.setArguments(args);
        dialog.show(fm, "upgrade-dialog");

        return dialog;
    }

    public static UpgradeNoticeDialog showDialog(AppCompatActivity activity, String tag) {
        UpgradeNoticeDialog dialog = new UpgradeNoticeDialog();
        Bundle args = new Bundle();
        args.putString("arg_tag", tag);

        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "upgrade-dialog");

        return dialog;
    }

    public static UpgradeNoticeDialog showDialog(AppCompatActivity activity, String tag, String title) {
        UpgradeNoticeDialog dialog = new UpgradeNoticeDialog();
        Bundle args = new Bundle();
        args.putString("arg_tag", tag);
        args.putString("arg_title", title);

        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "upgrade-dialog");

        return dialog;
    }

    /**
     * Same as showDialog without a title, but shown under the fragment tag
     * "upgrade-edition-dialog", so it can be found apart from the plain dialog.
     */
    public static UpgradeNoticeDialog showEditionDialog(AppCompatActivity activity, String tag) {
        UpgradeNoticeDialog dialog = new UpgradeNoticeDialog();
        Bundle args = new Bundle();
        args.putString("arg_tag", tag);

        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "upgrade-edition-dialog");

        return dialog;
    }

    /**
     * Throws IllegalArgumentException unless the tag starts with "upgrade-"; a null tag fails
     * earlier, on startsWith.
     */
    public static Uri generateUpgradeLink(String localUrl, String tag) {
        if(!tag.startsWith("upgrade-")) {
            throw new IllegalArgumentException("Not valid format!");
        }

        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority("www.pos-vendor-cz.example")
                .appendPath("web");

        // The editions are checked in order and the first match wins. Only the Slovak branch
        // changes the host; any edition not listed falls back to the "en" / "upgrade-en" path.
        if(FikVersionUtils.getInstance().isCzechEdition()) {
            builder.appendPath("cs")
                    .appendPath("upgrade");
        } else if(FikVersionUtils.getInstance().isIndonesianEdition()) {
            builder.appendPath("id")
                    .appendPath("upgrade-id");
        } else if(FikVersionUtils.getInstance().isPolishEdition()) {
            builder.appendPath("pl")
                    .appendPath("upgrade-pl");
        } else if(FikVersionUtils.getInstance().isSlovakEdition()) {
            builder.authority("www.pos-vendor-sk.example")
                    .appendPath("sk")
                    .appendPath("upgrade-sk");
        } else if(FikVersionUtils.getInstance().isRussianEdition()) {
            builder.appendPath("ru")
                    .appendPath("upgrade-ru");
        } else if(FikVersionUtils.getInstance().isBrazilianEdition()) {
            builder.appendPath("br")
                    .appendPath("upgrade-br");
        } else {
            builder.appendPath("en")
                    .appendPath("upgrade-en");
        }

        // The register id is formatted with Locale.ENGLISH so its digits stay ASCII whatever the
        // device locale, while app_lang takes the device's language code.
        builder.appendQueryParameter("global_customer_id", PreferencesUtils.getInstance().getGlobalCustomerIdAsString())
                .appendQueryParameter("cash_register_id", String.format(Locale.ENGLISH, "%d", PreferencesUtils.getInstance().getCashRegisterId()))
                .appendQueryParameter("utm_source", "app-com.valnedex.pos")
                .appendQueryParameter("utm_medium", "app")
                .appendQueryParameter("utm_content", tag)
                .appendQueryParameter("utm_campaign", "upgrade")
                .appendQueryParameter("app_flavor", "fik")
                .appendQueryParameter("app_lang", Locale.getDefault().getLanguage());

        // utm_term is added only for a non-empty localUrl. For a tag of "upgrade-x" and an empty
        // localUrl, the query ends with utm_content=upgrade-x, the fixed campaign fields and
        // app_lang, with no utm_term.
        if(!TextUtils.isEmpty(localUrl)) {
            builder.appendQueryParameter("utm_term", localUrl);
        }

        return builder.build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_dialog_upgrade, container);

        // Both values are in pixels, not dp.
        result.setLayoutParams(new ViewGroup.LayoutParams(300, 300));

        closeButton = result.findViewById(R.id.closeButton);
        moreInfoButton = result.findViewById(R.id.upgradeMoreInfoButton);
        headerImage = result.findViewById(R.id.upgradeImageHeader);

        String title = FirebaseRemoteConfig.getInstance().getString("upgrade_notice_dialog_title");
        String content = FirebaseRemoteConfig.getInstance().getString("upgrade_notice_dialog_content");
        String imageUrl = FirebaseRemoteConfig.getInstance().getString("upgrade_notice_dialog_image_url");
        String btnContent = FirebaseRemoteConfig.getInstance().getString("upgrade_notice_dialog_button");

        // This title is written first, so a non-empty Remote Config title set below replaces it.
        if(getArguments() != null && getArguments().containsKey("arg_title")) {
            TextView view = result.findViewById(R.id.noticeTitle);
            view.setText(getArguments().getString("arg_title"));
        }

        // Picasso loads the image asynchronously; with an empty URL, the header keeps whatever the
        // layout defines.
        if(!TextUtils.isEmpty(imageUrl)) {
            Picasso.get()
                    .load(imageUrl)
                    .into(this.headerImage);
        }

        if(!TextUtils.isEmpty(title)) {
            TextView view = result.findViewById(R.id.noticeTitle);
            view.setText(title);
        }

        if(!TextUtils.isEmpty(content)) {
            TextView view = result.findViewById(R.id.noticeContent);
            view.setText(content);
        }

        // An empty Remote Config value keeps the button text from the layout.
        if(!TextUtils.isEmpty(btnContent)) {
            moreInfoButton.setText(btnContent);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel event is tracked before the dialog is dismissed.
                EETApp.getInstance().trackEvent("upsell-canceled", "upsell-dialog-cancel");
                dismiss();
            }
        });

        moreInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                // The arguments are still readable after dismiss(). A dialog created without an
                // "arg_tag" entry passes the source "upgrade-dialog-null", because Java
                // concatenates a null String as "null".
                String dialogTag = getArguments().getString("arg_tag");

                Intent i = new Intent(v.getContext(), SubscribeActivity.class);
                i.putExtra("arg_tag_source", "upgrade-dialog-"+dialogTag);
                startActivity(i);
            }
        });

        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
