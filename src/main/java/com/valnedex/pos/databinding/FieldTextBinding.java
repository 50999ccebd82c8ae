/*
 * Binds the field_text layout, whose LinearLayout root holds an EditText and a TextInputLayout, so
 * callers reach both without their own lookups; bind does the finding and rejects a tree that
 * lacks either view.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;
import com.google.android.material.textfield.TextInputLayout;

public final class FieldTextBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText textField;

  /**
   * Typed as the Material TextInputLayout, so the cast in bind fails if the textFieldHint id sits
   * on a different widget type.
   */
  @NonNull
  public final TextInputLayout textFieldHint;

  public FieldTextBinding(@NonNull LinearLayout rootView, @NonNull EditText textField,
      @NonNull TextInputLayout textFieldHint) {
    this.rootView = rootView;
    this.textField = textField;
    this.textFieldHint = textFieldHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FieldTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FieldTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching, then attaches by hand only on request; a null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.field_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FieldTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // textField is checked before textFieldHint, and id holds whichever lookup ran last, which
      // is the one reported when a break happens.
      id = R.id.textField;
      EditText textField = (EditText) rootView.findViewById(id);
      if (textField == null) {
        break missingId;
      }

      id = R.id.textFieldHint;
      TextInputLayout textFieldHint = (TextInputLayout) rootView.findViewById(id);
      if (textFieldHint == null) {
        break missingId;
      }

      return new FieldTextBinding((LinearLayout) rootView, textField, textFieldHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
