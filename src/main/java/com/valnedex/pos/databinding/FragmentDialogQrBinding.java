/*
 * Gives typed access to the QR dialog layout: a LinearLayout root with an ImageView for the code
 * and close and print buttons. inflate creates the tree from the layout resource and calls bind.
 * bind finds the three child views in order and returns a binding, or throws naming the first one
 * missing.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class FragmentDialogQrBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button printButton;

  @NonNull
  public final ImageView qrCode;

  /**
   * Stores the root and the three children as final fields; nothing here checks them, so bind is
   * the path that enforces their presence.
   */
  public FragmentDialogQrBinding(@NonNull LinearLayout rootView, @NonNull Button closeButton,
      @NonNull Button printButton, @NonNull ImageView qrCode) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.printButton = printButton;
    this.qrCode = qrCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dialog_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogQrBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      Button closeButton = rootView.findViewById(id = R.id.closeButton);
      if (closeButton == null) {
        break missingId;
      }

      Button printButton = rootView.findViewById(id = R.id.printButton);
      if (printButton == null) {
        break missingId;
      }

      // The resource id here is qr_code while the field is qrCode; if this lookup fails after both
      // buttons were found, the message names qr_code.
      ImageView qrCode = rootView.findViewById(id = R.id.qr_code);
      if (qrCode == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new FragmentDialogQrBinding((LinearLayout) rootView, closeButton, printButton, qrCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
