package com.valnedex.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.valnedex.pos.R;

/**
 * The e-prescription notices ("avizo"): they are handled by the e-prescription app, so this screen
 * hands over to it (as the home screen's e-prescription button does) and closes.
 */
public class AvizoEreceptActivity extends AbstractActivity {

    public static final String ERECEPT_PACKAGE = "cz.erecept.android";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getPackageManager().getLaunchIntentForPackage(ERECEPT_PACKAGE);
        if (intent != null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.erecept_app_missing, Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
