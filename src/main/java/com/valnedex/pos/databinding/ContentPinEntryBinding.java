/*
 * Binds the views of the content_pin_entry layout to typed final fields, so callers reach the
 * three action buttons, the logout button and the text field without their own lookups. Either
 * inflate overload builds the view tree and hands its root to bind. bind finds each child by id,
 * casts it, and stops with a NullPointerException naming the first id it cannot find. bind can
 * also be called directly on a tree inflated elsewhere.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ContentPinEntryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button buttonCheckin;

  @NonNull
  public final Button buttonCheckout;

  @NonNull
  public final Button buttonSignin;

  /**
   * Same object as rootView; bind takes it from the root itself, so it needs no lookup and can
   * never be the missing view.
   */
  @NonNull
  public final LinearLayout contentPinEntry;

  @NonNull
  public final EditText editText;

  @NonNull
  public final Button logoutButton;

  /**
   * Stores the views as given without checking them; only bind verifies that each one exists.
   */
  public ContentPinEntryBinding(@NonNull LinearLayout rootView, @NonNull Button buttonCheckin,
      @NonNull Button buttonCheckout, @NonNull Button buttonSignin,
      @NonNull LinearLayout contentPinEntry, @NonNull EditText editText,
      @NonNull Button logoutButton) {
    this.rootView = rootView;
    this.buttonCheckin = buttonCheckin;
    this.buttonCheckout = buttonCheckout;
    this.buttonSignin = buttonSignin;
    this.contentPinEntry = contentPinEntry;
    this.editText = editText;
    this.logoutButton = logoutButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPinEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, since addView is then
   * called on it; inflate always gets false, so the result is the layout's own root and never
   * parent.
   */
  @NonNull
  public static ContentPinEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_pin_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPinEntryBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id on the first missing view; with
    // all three buttons found but no editText, id is R.id.editText and the exception names that
    // resource.
    missingId: {
      id = R.id.button_checkin;
      Button buttonCheckin = (Button) rootView.findViewById(id);
      if (buttonCheckin == null) {
        break missingId;
      }

      id = R.id.button_checkout;
      Button buttonCheckout = (Button) rootView.findViewById(id);
      if (buttonCheckout == null) {
        break missingId;
      }

      id = R.id.button_signin;
      Button buttonSignin = (Button) rootView.findViewById(id);
      if (buttonSignin == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException before editText is
      // looked up.
      LinearLayout contentPinEntry = (LinearLayout) rootView;

      id = R.id.editText;
      EditText editText = (EditText) rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.logout_button;
      Button logoutButton = (Button) rootView.findViewById(id);
      if (logoutButton == null) {
        break missingId;
      }

      return new ContentPinEntryBinding((LinearLayout) rootView, buttonCheckin, buttonCheckout,
          buttonSignin, contentPinEntry, editText, logoutButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
