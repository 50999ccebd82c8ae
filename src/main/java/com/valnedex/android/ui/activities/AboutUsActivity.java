package com.valnedex.android.ui.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import timber.log.Timber;

/**
 * The app's version and the company data of this cash register.
 */
public class AboutUsActivity extends AbstractActivity {

    public LinearLayout aboutLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_about_us);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        aboutLayout = findViewById(R.id.aboutLayout);

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            addRow(R.string.help_product_version, packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e);
        }

        PreferencesUtils prefs = PreferencesUtils.getInstance();
        addRow(R.string.about_company_name, prefs.getCompanyName());
        addRow(R.string.about_company_ico, prefs.getEETIco());
        addRow(R.string.about_company_dic, prefs.getEETDic());
        addRow(R.string.about_company_phone, prefs.getCompanyPhoneNumber());
        addRow(R.string.help_account_email, prefs.getUserEmail());
        addRow(R.string.help_cash_register_id, prefs.getCashRegisterIdAsString());
        addRow(R.string.help_device_id, prefs.getDeviceIdAsString());
    }

    public final void addRow(@StringRes int label, String value) {
        View row = LayoutInflater.from(this).inflate(android.R.layout.simple_list_item_2, aboutLayout, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(label);
        ((TextView) row.findViewById(android.R.id.text2)).setText(value == null || value.isEmpty() ? "--" : value);
        aboutLayout.addView(row);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
