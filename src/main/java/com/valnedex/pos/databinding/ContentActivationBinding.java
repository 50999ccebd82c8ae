/*
 * Binds the activation form layout: two text fields, each inside a TextInputLayout, an activate
 * button, a check box and a form container. bind checks the seven child IDs in field order and
 * throws a NullPointerException naming the first one not found. Only when all of them resolve does
 * it cast the root to LinearLayout and build the binding. Use inflate to create a fresh view tree,
 * or bind for a tree that is already inflated.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;
import com.google.android.material.textfield.TextInputLayout;

public final class ContentActivationBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The text field and the TextInputLayout around it are separate fields, each found by its own
   * ID, so either one missing stops the binding.
   */
  @NonNull
  public final EditText activationCode;

  @NonNull
  public final TextInputLayout activationCodeLayout;

  @NonNull
  public final Button emailActivateButton;

  /**
   * Found by ID inside the root and distinct from rootView, although both are LinearLayouts.
   */
  @NonNull
  public final LinearLayout llEmailLoginForm;

  @NonNull
  public final EditText partnerCode;

  @NonNull
  public final TextInputLayout partnerCodeLayout;

  @NonNull
  public final CheckBox termsChecbox;

  public ContentActivationBinding(@NonNull LinearLayout rootView,
      @NonNull EditText activationCode,
      @NonNull TextInputLayout activationCodeLayout, @NonNull Button emailActivateButton,
      @NonNull LinearLayout llEmailLoginForm, @NonNull EditText partnerCode,
      @NonNull TextInputLayout partnerCodeLayout, @NonNull CheckBox termsChecbox) {
    this.rootView = rootView;
    this.activationCode = activationCode;
    this.activationCodeLayout = activationCodeLayout;
    this.emailActivateButton = emailActivateButton;
    this.llEmailLoginForm = llEmailLoginForm;
    this.partnerCode = partnerCode;
    this.partnerCodeLayout = partnerCodeLayout;
    this.termsChecbox = termsChecbox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentActivationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentActivationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent available for layout parameters but not attached. When attachToParent
    // is true, addView does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.content_activation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentActivationBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup so the exception names exactly the failing view. For example,
    // a layout without partner_code passes the first four checks and then reports partner_code.
    missingId: {
      id = R.id.activation_code;
      EditText activationCode = (EditText) rootView.findViewById(id);
      if (activationCode == null) {
        break missingId;
      }

      id = R.id.activation_code_layout;
      TextInputLayout activationCodeLayout = (TextInputLayout) rootView.findViewById(id);
      if (activationCodeLayout == null) {
        break missingId;
      }

      id = R.id.email_activate_button;
      Button emailActivateButton = (Button) rootView.findViewById(id);
      if (emailActivateButton == null) {
        break missingId;
      }

      id = R.id.llEmailLoginForm;
      LinearLayout llEmailLoginForm = (LinearLayout) rootView.findViewById(id);
      if (llEmailLoginForm == null) {
        break missingId;
      }

      id = R.id.partner_code;
      EditText partnerCode = (EditText) rootView.findViewById(id);
      if (partnerCode == null) {
        break missingId;
      }

      id = R.id.partner_code_layout;
      TextInputLayout partnerCodeLayout = (TextInputLayout) rootView.findViewById(id);
      if (partnerCodeLayout == null) {
        break missingId;
      }

      id = R.id.termsChecbox;
      CheckBox termsChecbox = (CheckBox) rootView.findViewById(id);
      if (termsChecbox == null) {
        break missingId;
      }

      return new ContentActivationBinding((LinearLayout) rootView, activationCode,
          activationCodeLayout, emailActivateButton, llEmailLoginForm, partnerCode,
          partnerCodeLayout, termsChecbox);
    }
    // Reached only by a break from the block above, when id still holds the missing view's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
