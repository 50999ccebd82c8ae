/*
 * Binds the date_picker_dialog layout: a LinearLayout root holding two NumberPicker children, one
 * for the month and one for the year. The inflate overloads build the tree from the layout
 * resource and optionally add it to a parent, then call bind. bind looks up both pickers by id and
 * returns the binding, or throws naming the first one absent.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class DatePickerDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final NumberPicker pickerMonth;

  @NonNull
  public final NumberPicker pickerYear;

  public DatePickerDialogBinding(@NonNull LinearLayout rootView,
      @NonNull NumberPicker pickerMonth, @NonNull NumberPicker pickerYear) {
    this.rootView = rootView;
    this.pickerMonth = pickerMonth;
    this.pickerYear = pickerYear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatePickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatePickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, a non-null parent only supplies layout parameters. The addView
    // below attaches the view, and it needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.date_picker_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatePickerDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // picker_month is checked before picker_year, so a layout lacking both reports picker_month.
    missingId: {
      id = R.id.picker_month;
      NumberPicker pickerMonth = (NumberPicker) rootView.findViewById(id);
      if (pickerMonth == null) {
        break missingId;
      }

      id = R.id.picker_year;
      NumberPicker pickerYear = (NumberPicker) rootView.findViewById(id);
      if (pickerYear == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose root is not a LinearLayout throws
      // ClassCastException here.
      return new DatePickerDialogBinding((LinearLayout) rootView, pickerMonth, pickerYear);
    }
    // getResourceName converts the id of the picker that returned null into its readable resource
    // name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
