// Stand-in for the material date-range picker library (not served): a plain dialog with two
// framework DatePickers (start and end of the range) that hands both dates to the listener.
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private OnDateSetListener callBack;
    private int year, monthOfYear, dayOfMonth;
    private Calendar maxDate;
    private DatePicker startPicker, endPicker;

    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callBack = callBack;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    public void setMaxDate(Calendar calendar) {
        this.maxDate = calendar;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        startPicker = new DatePicker(getActivity());
        endPicker = new DatePicker(getActivity());
        for (DatePicker picker : new DatePicker[]{startPicker, endPicker}) {
            picker.init(year, monthOfYear, dayOfMonth, null);
            if (maxDate != null) {
                picker.setMaxDate(maxDate.getTimeInMillis());
            }
            layout.addView(picker);
        }
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(layout);
        return new AlertDialog.Builder(getActivity())
                .setView(scrollView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyDateSet();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void notifyDateSet() {
        if (callBack != null) {
            callBack.onDateSet(this, startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth(),
                    endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth());
        }
    }
}
