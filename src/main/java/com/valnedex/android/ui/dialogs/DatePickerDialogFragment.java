/*
 * Shows a date picker that opens on today's date and can limit choices to a window of days around
 * the current moment, forwarding the chosen date to an optional listener. The fragment is its own
 * dialog callback and relays each selection outward. setDayRange and setOnDateSetListener should
 * be called before the dialog is created, because onCreateDialog reads the range fields only at
 * that moment.
 */
package com.valnedex.android.ui.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.IntRange;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * DIALOG: date picker
 */

public class DatePickerDialogFragment extends DialogFragment implements
        DatePickerDialog.OnDateSetListener
{
    public DatePickerDialog.OnDateSetListener dateSetListener;

    /**
     * -1 marks an unset range; only daysAhead is tested to decide whether limits apply, so both
     * values are meant to be set together through setDayRange.
     */
    public int daysBack = -1;
    public int daysAhead = -1;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects, so no
        // adjustment is made.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);

        // Example: daysBack 7 and daysAhead 30 make the earliest date seven days before now and
        // the latest thirty days after, both measured from the current time in milliseconds.
        if (daysAhead != -1) {
            Calendar minDate = Calendar.getInstance();
            minDate.add(Calendar.DAY_OF_MONTH, daysBack * (-1));
            dialog.getDatePicker().setMinDate(minDate.getTime().getTime());

            Calendar maxDate = Calendar.getInstance();
            maxDate.add(Calendar.DAY_OF_MONTH, daysAhead);
            dialog.getDatePicker().setMaxDate(maxDate.getTime().getTime());
        }

        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day)
    {
        // With no listener attached, the picked date is dropped.
        if (dateSetListener != null) {
            dateSetListener.onDateSet(view, year, month, day);
        }
    }

    public void setDayRange(@IntRange(from = 0) int daysBack, @IntRange(from = 0) int daysAhead)
    {
        this.daysBack = daysBack;
        this.daysAhead = daysAhead;
    }

    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener dateSetListener)
    {
        this.dateSetListener = dateSetListener;
    }
}
