package com.valnedex.android.ui.dialogs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.valnedex.pos.databinding.DatePickerDialogBinding;

import java.util.Calendar;

/**
 * DIALOG: month and year picker. The listener gets the year and the month 1..12 (day 0).
 */
public class MonthYearPickerDialog extends DialogFragment {

    public static final int MIN_YEAR = 2016;

    public DatePickerDialog.OnDateSetListener listener;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar cal = Calendar.getInstance();
        final DatePickerDialogBinding binding = DatePickerDialogBinding.inflate(requireActivity().getLayoutInflater());

        binding.pickerMonth.setMinValue(1);
        binding.pickerMonth.setMaxValue(12);
        binding.pickerMonth.setValue(cal.get(Calendar.MONTH) + 1);

        int year = cal.get(Calendar.YEAR);
        binding.pickerYear.setMinValue(MIN_YEAR);
        binding.pickerYear.setMaxValue(year);
        binding.pickerYear.setValue(year);

        return new AlertDialog.Builder(requireActivity())
                .setView(binding.getRoot())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDateSet(null, binding.pickerYear.getValue(), binding.pickerMonth.getValue(), 0);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MonthYearPickerDialog.this.getDialog().cancel();
                    }
                })
                .create();
    }
}
