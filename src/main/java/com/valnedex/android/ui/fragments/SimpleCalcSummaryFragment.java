/*
 * Shows the calculator's running amount and an optional scale weight, and relays the delete and
 * plus/minus buttons as EventBus events. The fragment is registered on the default EventBus only
 * between onResume and onPause, so CalcSummaryUpdate and ScaleEvent update its views on the main
 * thread only while it is resumed. Each resume first resets the display to a formatted zero.
 */
package com.valnedex.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valnedex.android.events.CalcSummaryUpdate;
import com.valnedex.android.events.DeleteButtonPressedEvent;
import com.valnedex.android.events.ScaleEvent;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SimpleCalcSummaryFragment extends AbstractTrackableFragment implements View.OnClickListener {

    public TextView displayView;
    public ImageButton deleteButton;
    public TextView weightDisplay;

    public static SimpleCalcSummaryFragment newInstance() {
        return new SimpleCalcSummaryFragment();
    }

    /**
     * Only the delete button uses this listener; clicks from any other view id are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete:
                EventBus.getDefault().post(new DeleteButtonPressedEvent());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calc_summary, container, false);

        displayView = (TextView) rootView.findViewById(R.id.textDisplay);
        deleteButton = (ImageButton) rootView.findViewById(R.id.delete);
        weightDisplay = (TextView) rootView.findViewById(R.id.textWeightDisplay);

        // je platca dph? skryt plus minus
        if (PreferencesUtils.getInstance().isVatTaxPayer()) {
            rootView.findViewById(R.id.modButton).setVisibility(View.GONE);
        }

        deleteButton.setOnClickListener(this);

        // The listener is attached even when the button was hidden above.
        rootView.findViewById(R.id.modButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new PlusMinusButtonPressedEvent());
            }
        });

        // Without a scale config the weight line is hidden; the null check covers a layout that
        // lacks it.
        if (PreferencesUtils.getInstance().getScaleConfig() == null) {
            if (weightDisplay != null)
                weightDisplay.setVisibility(View.GONE);
        }


        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CalcSummaryUpdate event) {
        displayView.setText(event.str);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Events posted while paused are not received, so each resume restarts the display from a
        // formatted zero before registering.
        displayView.setText(PreferencesUtils.getInstance().getPriceFormatterInstance().format(0L));

        EventBus.getDefault().register(this);
    }

    /**
     * Posted as the plus/minus event; subscribers match on this type.
     */
    public class PlusMinusButtonPressedEvent {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScaleEvent event) {
        if (weightDisplay == null)
            return;

        // A valid reading shows as "<text> kg"; otherwise the event type is shown, e.g. type 3
        // gives "Err: 3".
        if (event.isValidWeight())
            weightDisplay.setText(String.format("%s kg", event.getWeightAsText()));
        else {
            weightDisplay.setText(String.format(Locale.ENGLISH, "Err: %d", event.getEventType()));
        }


        // Unstable readings are dimmed to 75% opacity; stable ones are fully opaque.
        weightDisplay.setAlpha(event.isStable() ? 1.0f : 0.75f);
    }

    @Override
    public boolean isTrackedAsScreen() {
        return false;
    }

}
