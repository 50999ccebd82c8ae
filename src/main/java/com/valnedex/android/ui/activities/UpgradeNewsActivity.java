/*
 * Shows the bundled whatsnew raw resource rendered as HTML, with a button that records an upgrade
 * tracking event and replaces this screen with the home screen.
 */
package com.valnedex.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

public class UpgradeNewsActivity extends AbstractActivity {

    public final static String TAG = UpgradeNewsActivity.class.getSimpleName();


    public void onButtonClick(View view){
        trackEvent("upgrade", "version-upgrade-next");

        Class<?> activityClass = SimpleUtils.getIntentActivityByClass("HomeScreenActivity");
        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
        // finish() removes this screen, so Back from the home screen does not show it again.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_news);

        ((TextView)findViewById(R.id.textView)).setText(Html.fromHtml(readWhatsNew()));
    }

    /**
     * Copies the raw resource into memory one byte at a time and decodes it with the platform
     * default charset through toString(). On a read error it logs and returns whatever bytes were
     * read so far, possibly an empty string.
     */
    public final String readWhatsNew(){
        InputStream inputStream = getResources().openRawResource(R.raw.whatsnew);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        int i;
        try {
            i = inputStream.read();
            while (i != -1) {
                outputStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            Timber.e(e, "Read Error");
        }

        return outputStream.toString();
    }

}
