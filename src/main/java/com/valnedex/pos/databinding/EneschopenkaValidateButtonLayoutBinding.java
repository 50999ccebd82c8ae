/*
 * Gives typed access to the two Buttons of the eneschopenka_validate_button_layout tree under its
 * LinearLayout root. The inflate overloads create the tree and pass it to bind. bind finds
 * eneschopenkaIcpeButton and then eneschopenkaValidateButton, and throws a NullPointerException on
 * the first one that is absent.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class EneschopenkaValidateButtonLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button eneschopenkaIcpeButton;

  @NonNull
  public final Button eneschopenkaValidateButton;

  public EneschopenkaValidateButtonLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button eneschopenkaIcpeButton, @NonNull Button eneschopenkaValidateButton) {
    this.rootView = rootView;
    this.eneschopenkaIcpeButton = eneschopenkaIcpeButton;
    this.eneschopenkaValidateButton = eneschopenkaValidateButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EneschopenkaValidateButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root comes back free and is not placed in
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EneschopenkaValidateButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root, which bind needs; the manual
    // addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.eneschopenka_validate_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EneschopenkaValidateButtonLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The two lookups run in field order and each writes id first, so if both buttons are absent
    // the error names eneschopenka_icpe_button, the first one checked.
    missingId: {
      id = R.id.eneschopenka_icpe_button;
      Button eneschopenkaIcpeButton = (Button) rootView.findViewById(id);
      if (eneschopenkaIcpeButton == null) {
        break missingId;
      }

      id = R.id.eneschopenka_validate_button;
      Button eneschopenkaValidateButton = (Button) rootView.findViewById(id);
      if (eneschopenkaValidateButton == null) {
        break missingId;
      }

      return new EneschopenkaValidateButtonLayoutBinding((LinearLayout) rootView,
          eneschopenkaIcpeButton, eneschopenkaValidateButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
