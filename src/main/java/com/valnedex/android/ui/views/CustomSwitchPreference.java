/*
 * A switch preference that can lock itself as a premium feature based on its XML attributes, and
 * that reports every click. On each click it logs the key, the new value and the current employee
 * id, posts a BooleanPrefChangedEvent, and calls an optional listener when the switch ends up on.
 */
package com.valnedex.android.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.events.BooleanPrefChangedEvent;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class CustomSwitchPreference extends SwitchPreference {

    public Preference.OnPreferenceClickListener enabledListener;

    /**
     * Without attributes there is nothing to read, so this constructor never applies the premium
     * lock.
     */
    public CustomSwitchPreference(Context context) {
        super(context);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyPremiumLock(context, attrs, 0);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyPremiumLock(context, attrs, defStyleAttr);
    }

    public final void applyPremiumLock(Context context, AttributeSet attrs, int defStyleAttr) {

        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.CustomSwitchPreference, defStyleAttr, 0);

        // Reads the first attribute of the styleable by index, with -1 when it is absent; only the
        // value 2 leads to the lock below.
        final int paidVersion = a.getInteger(0, -1);
        a.recycle();

        if (paidVersion == 2) {

            if (!FikVersionUtils.getInstance().isPremium()) {
                setIcon(R.drawable.upgrade);
                setSummary(R.string.feature_requires_premium);
                // A locked preference shows the upgrade icon and the premium summary, and cannot
                // be toggled.
                setEnabled(false);
            }
        }
    }

    @Override
    public void onClick() {
        // The parent toggles the checked state here, so isChecked() below already reports the
        // value after the click.
        super.onClick();

        Timber.i("Preference changed for key=`%s` val=`%s`. User: #%d", getKey(), isChecked(), PreferencesUtils.getInstance().getCurrentEmployeeId());

        EventBus.getDefault().post(new BooleanPrefChangedEvent(getKey(), isChecked()));

        // Only a switch to on calls the listener; turning the switch off still logs and posts the
        // event.
        if (isChecked() && enabledListener != null) {
            enabledListener.onPreferenceClick(this);
        }
    }

    @Override
    public void setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener onPreferenceChangeListener) {
        super.setOnPreferenceChangeListener(onPreferenceChangeListener);
    }

    public void setOnEnabledListener(OnPreferenceClickListener onClickListener) {
        this.enabledListener = onClickListener;
    }
}
