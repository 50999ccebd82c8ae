/*
 * Wraps the eet_validate_button_layout tree: a LinearLayout root holding one required Button,
 * which bind finds after either inflate overload builds the tree.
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

public final class EetValidateButtonLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button eetValidateButton;

  public EetValidateButtonLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button eetValidateButton) {
    this.rootView = rootView;
    this.eetValidateButton = eetValidateButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EetValidateButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EetValidateButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters, and attaching is done by hand below so bind
    // gets the inflated root; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.eet_validate_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EetValidateButtonLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup so that, if the button is absent, the code after the block can
    // name it in the NullPointerException.
    missingId: {
      id = R.id.eet_validate_button;
      Button eetValidateButton = (Button) rootView.findViewById(id);
      if (eetValidateButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout; a tree with any other root type fails this cast.
      return new EetValidateButtonLayoutBinding((LinearLayout) rootView, eetValidateButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
