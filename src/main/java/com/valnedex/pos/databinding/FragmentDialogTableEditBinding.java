/*
 * Gives typed access to the table edit dialog layout: a LinearLayout root with EditText fields for
 * a name, a rotate degree and a rotate scale, plus a Spinner for the table type. inflate builds
 * the tree and passes it to bind. bind finds the four views in order and either wraps them with
 * the root or throws naming the first absent id.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class FragmentDialogTableEditBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText fieldName;

  @NonNull
  public final EditText fieldRotateDegree;

  @NonNull
  public final EditText fieldRotateScale;

  @NonNull
  public final Spinner tableTypeSpinner;

  /**
   * Stores the four views it is given; no lookup or null check happens here.
   */
  public FragmentDialogTableEditBinding(@NonNull LinearLayout rootView,
      @NonNull EditText fieldName, @NonNull EditText fieldRotateDegree,
      @NonNull EditText fieldRotateScale, @NonNull Spinner tableTypeSpinner) {
    this.rootView = rootView;
    this.fieldName = fieldName;
    this.fieldRotateDegree = fieldRotateDegree;
    this.fieldRotateScale = fieldRotateScale;
    this.tableTypeSpinner = tableTypeSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogTableEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent for layout parameters and nothing
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogTableEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dialog_table_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogTableEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Because id is assigned inside each findViewById call, its value at the break identifies the
    // failed lookup. For example, a missing field_rotate_scale with the two earlier fields present
    // gives a message naming field_rotate_scale.
    missingId: {
      EditText fieldName = rootView.findViewById(id = R.id.field_name);
      if (fieldName == null) {
        break missingId;
      }

      EditText fieldRotateDegree = rootView.findViewById(id = R.id.field_rotate_degree);
      if (fieldRotateDegree == null) {
        break missingId;
      }

      EditText fieldRotateScale = rootView.findViewById(id = R.id.field_rotate_scale);
      if (fieldRotateScale == null) {
        break missingId;
      }

      Spinner tableTypeSpinner = rootView.findViewById(id = R.id.table_type_spinner);
      if (tableTypeSpinner == null) {
        break missingId;
      }

      return new FragmentDialogTableEditBinding((LinearLayout) rootView, fieldName,
          fieldRotateDegree, fieldRotateScale, tableTypeSpinner);
    }
    // getResourceName turns the numeric id into its package, type and entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
