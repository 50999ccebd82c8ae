/*
 * Binds the fragment_payment_save_detail layout, exposing a note text field, a save button and a
 * TooltipCardView as fields. inflate creates the tree from the layout and passes its root to bind.
 * bind looks each view up by ID and throws at the first one not found; otherwise it builds the
 * binding around a RelativeLayout root.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.android.ui.views.TooltipCardView;
import com.valnedex.pos.R;

public final class FragmentPaymentSaveDetailBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final EditText fieldNote;

  @NonNull
  public final Button saveButton;

  /**
   * Typed as TooltipCardView, so the view with ID tooltipCardView must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TooltipCardView tooltipCardView;

  public FragmentPaymentSaveDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText fieldNote, @NonNull Button saveButton,
      @NonNull TooltipCardView tooltipCardView) {
    this.rootView = rootView;
    this.fieldNote = fieldNote;
    this.saveButton = saveButton;
    this.tooltipCardView = tooltipCardView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentSaveDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentSaveDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root take layout params from it.
    // addView then attaches the root only when requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_payment_save_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentSaveDetailBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing ID is reported.
    int id;
    // Lookups run in the order field_note, save_button, tooltipCardView, so when several views are
    // absent the message names the earliest of them.
    missingId: {
      id = R.id.field_note;
      EditText fieldNote = rootView.findViewById(id);
      if (fieldNote == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.tooltipCardView;
      TooltipCardView tooltipCardView = rootView.findViewById(id);
      if (tooltipCardView == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; the three found views are passed in field order.
      return new FragmentPaymentSaveDetailBinding((RelativeLayout) rootView, fieldNote, saveButton,
          tooltipCardView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
