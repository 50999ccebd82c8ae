/*
 * Binds the views of the fragment_dialog_generic layout to typed final fields, so callers reach
 * each child without doing their own lookups. Both inflate overloads inflate the layout detached
 * and pass the root to bind. bind looks up each required child by id, casts the root to
 * RelativeLayout and builds the instance through the constructor. A missing child stops bind with
 * a NullPointerException that names the resource, so a binding returned from bind has every field
 * set. The instance holds nothing but these references, and they are fixed once it is built.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentDialogGenericBinding implements ViewBinding {
  /**
   * This is the inflated layout root that getRoot returns. bind stores the same object in
   * linearLayout5, so both fields refer to one RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonBar;

  @NonNull
  public final EditText contentEditText;

  @NonNull
  public final LinearLayout contentLinearLayout;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final RelativeLayout dialogTitleLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView headerText;

  /**
   * bind does not look this up by id; it fills it with the root view, so it is always the same
   * object as rootView.
   */
  @NonNull
  public final RelativeLayout linearLayout5;

  @NonNull
  public final ListView listView;

  @NonNull
  public final AppCompatButton negativeButton;

  @NonNull
  public final AppCompatButton neutralButton;

  @NonNull
  public final TextInputLayout noteLayout;

  @NonNull
  public final AppCompatButton positiveButton;

  /**
   * Stores the references as given, with no checks. Only bind confirms that each view exists, so a
   * direct caller must pass real views itself.
   */
  public FragmentDialogGenericBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonBar, @NonNull EditText contentEditText,
      @NonNull LinearLayout contentLinearLayout, @NonNull TextView contentText,
      @NonNull RelativeLayout dialogTitleLayout, @NonNull View divider,
      @NonNull TextView headerText, @NonNull RelativeLayout linearLayout5,
      @NonNull ListView listView, @NonNull AppCompatButton negativeButton,
      @NonNull AppCompatButton neutralButton, @NonNull TextInputLayout noteLayout,
      @NonNull AppCompatButton positiveButton) {
    this.rootView = rootView;
    this.buttonBar = buttonBar;
    this.contentEditText = contentEditText;
    this.contentLinearLayout = contentLinearLayout;
    this.contentText = contentText;
    this.dialogTitleLayout = dialogTitleLayout;
    this.divider = divider;
    this.headerText = headerText;
    this.linearLayout5 = linearLayout5;
    this.listView = listView;
    this.negativeButton = negativeButton;
    this.neutralButton = neutralButton;
    this.noteLayout = noteLayout;
    this.positiveButton = positiveButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogGenericBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML are not resolved against a
    // container, and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogGenericBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so that the inflater returns the layout root rather than
    // the parent, while the parent still supplies layout parameters. Attaching happens below, and
    // it needs a non-null parent, otherwise addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_dialog_generic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the root whether or not it was added to the parent.
    return bind(root);
  }

  /**
   * Works on any view that already holds this layout. findViewById searches only rootView and its
   * subtree, so ids reused by other dialog layouts, such as listView and note_layout, resolve
   * inside this layout.
   */
  @NonNull
  public static FragmentDialogGenericBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in a fixed order and only the first failure is reported. For example, if both
      // neutralButton and positiveButton were absent, the error would name neutralButton alone.
      id = R.id.buttonBar;
      LinearLayout buttonBar = rootView.findViewById(id);
      if (buttonBar == null) {
        break missingId;
      }

      id = R.id.contentEditText;
      EditText contentEditText = rootView.findViewById(id);
      if (contentEditText == null) {
        break missingId;
      }

      id = R.id.contentLinearLayout;
      LinearLayout contentLinearLayout = rootView.findViewById(id);
      if (contentLinearLayout == null) {
        break missingId;
      }

      id = R.id.contentText;
      TextView contentText = rootView.findViewById(id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.dialogTitleLayout;
      RelativeLayout dialogTitleLayout = rootView.findViewById(id);
      if (dialogTitleLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.headerText;
      TextView headerText = rootView.findViewById(id);
      if (headerText == null) {
        break missingId;
      }

      // linearLayout5 is the root view itself
      RelativeLayout linearLayout5 = (RelativeLayout) rootView;

      // Any mismatch of view type for an id found here fails on the implicit cast as a
      // ClassCastException, not as the missing-view error.
      id = R.id.listView;
      ListView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      AppCompatButton negativeButton = rootView.findViewById(id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.neutralButton;
      AppCompatButton neutralButton = rootView.findViewById(id);
      if (neutralButton == null) {
        break missingId;
      }

      id = R.id.note_layout;
      TextInputLayout noteLayout = rootView.findViewById(id);
      if (noteLayout == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      AppCompatButton positiveButton = rootView.findViewById(id);
      if (positiveButton == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here and again for linearLayout5. A root of any other
      // type ends in a ClassCastException.
      return new FragmentDialogGenericBinding((RelativeLayout) rootView, buttonBar, contentEditText,
          contentLinearLayout, contentText, dialogTitleLayout, divider, headerText,
          linearLayout5, listView, negativeButton, neutralButton, noteLayout, positiveButton);
    }
    // getResourceName turns the int id into its full name. For example, a missing buttonBar gives
    // a message ending in com.valnedex.pos:id/buttonBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
