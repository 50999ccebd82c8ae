/*
 * Binds the row_csv_mapping layout, a LinearLayout root holding a Spinner and a TextView, into
 * final fields. inflate builds the tree and passes its root to bind, which looks up the spinner by
 * ID csv_column_spinner and the text by csvFieldName, stopping at the first that is missing. The
 * spinner's field name differs from its snake-case ID, so searching for the field name will not
 * find the ID.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class RowCsvMappingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Spinner csvColumnSpinner;

  @NonNull
  public final TextView csvFieldName;

  public RowCsvMappingBinding(@NonNull LinearLayout rootView, @NonNull Spinner csvColumnSpinner,
      @NonNull TextView csvFieldName) {
    this.rootView = rootView;
    this.csvColumnSpinner = csvColumnSpinner;
    this.csvFieldName = csvFieldName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowCsvMappingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowCsvMappingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_csv_mapping, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowCsvMappingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This ID is csv_column_spinner while the next is csvFieldName; renaming either in the
      // layout must be matched here or R.id will not resolve.
      id = R.id.csv_column_spinner;
      Spinner csvColumnSpinner = rootView.findViewById(id);
      if (csvColumnSpinner == null) {
        break missingId;
      }

      id = R.id.csvFieldName;
      TextView csvFieldName = rootView.findViewById(id);
      if (csvFieldName == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout.
      return new RowCsvMappingBinding((LinearLayout) rootView, csvColumnSpinner, csvFieldName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
