/*
 * Binds the row_company_switch layout into typed fields: a LinearLayout root with an edit Button,
 * a CardView, title and subtitle TextViews and a Circle view. The inflate overloads build the tree
 * and optionally attach it, then bind finds the five children in declaration order and throws a
 * NullPointerException naming the first one it cannot find. Its first four lookups use the same
 * IDs as RowCustomerBinding, which lacks only the Circle.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.android.ui.views.Circle;
import com.valnedex.pos.R;

public final class RowCompanySwitchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button buttonEdit;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView textSubTitle;

  @NonNull
  public final TextView textTitle;

  /**
   * findViewById's generic result is assigned directly, so a view with this ID but another type
   * fails with ClassCastException at the assignment in bind.
   */
  @NonNull
  public final Circle vwCircleColor;

  public RowCompanySwitchBinding(@NonNull LinearLayout rootView, @NonNull Button buttonEdit,
      @NonNull CardView cardView, @NonNull TextView textSubTitle, @NonNull TextView textTitle,
      @NonNull Circle vwCircleColor) {
    this.rootView = rootView;
    this.buttonEdit = buttonEdit;
    this.cardView = cardView;
    this.textSubTitle = textSubTitle;
    this.textTitle = textTitle;
    this.vwCircleColor = vwCircleColor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowCompanySwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowCompanySwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this call returns the row itself; attaching through the inflater
    // would return parent instead.
    View root = inflater.inflate(R.layout.row_company_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowCompanySwitchBinding bind(@NonNull View rootView) {
    int id;
    // Five lookups run in order, and whichever first returns null leaves its ID in id for the
    // message below.
    missingId: {
      id = R.id.buttonEdit;
      Button buttonEdit = rootView.findViewById(id);
      if (buttonEdit == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.textSubTitle;
      TextView textSubTitle = rootView.findViewById(id);
      if (textSubTitle == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.vwCircleColor;
      Circle vwCircleColor = rootView.findViewById(id);
      if (vwCircleColor == null) {
        break missingId;
      }

      return new RowCompanySwitchBinding((LinearLayout) rootView, buttonEdit, cardView,
          textSubTitle, textTitle, vwCircleColor);
    }
    // Example: a layout missing only vwCircleColor passes the first four checks, then fails here
    // with that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
