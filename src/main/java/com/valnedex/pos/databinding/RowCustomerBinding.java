/*
 * Binds the row_customer layout into typed references: a LinearLayout root holding an edit Button,
 * a CardView and title and subtitle TextViews. inflate builds the tree, attaches it to parent only
 * on request, and hands the root to bind. bind resolves the four children in order and throws a
 * NullPointerException with the resource name of the first missing one. The IDs are the same as
 * the first four used by RowCompanySwitchBinding.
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

import com.valnedex.pos.R;

public final class RowCustomerBinding implements ViewBinding {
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

  public RowCustomerBinding(@NonNull LinearLayout rootView, @NonNull Button buttonEdit,
      @NonNull CardView cardView, @NonNull TextView textSubTitle, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.buttonEdit = buttonEdit;
    this.cardView = cardView;
    this.textSubTitle = textSubTitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated detached so the method can return this row's binding; passing true would
    // make the inflater return parent.
    View root = inflater.inflate(R.layout.row_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowCustomerBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup skip to the shared throw with id left at the failing ID,
    // for example textSubTitle when only that view is missing.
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

      // The cast assumes a LinearLayout root, matching getRoot's return type.
      return new RowCustomerBinding((LinearLayout) rootView, buttonEdit, cardView, textSubTitle,
          textTitle);
    }
    // Reached only by a break from the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
