/*
 * Gives typed access to the views of the fragment_dialog_new_attribute layout, whose root is a
 * LinearLayout. The inflate overloads create the layout detached and pass it to bind. bind
 * resolves six children by id in a fixed order, then constructs the binding. The first absent
 * child stops it with a NullPointerException that carries that id's resource name, so no partly
 * filled instance is returned.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentDialogNewAttributeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton addAttributeButton;

  @NonNull
  public final Spinner attributeTypeSpinner;

  @NonNull
  public final EditText fieldAttributeName;

  @NonNull
  public final EditText fieldAttributeValue;

  @NonNull
  public final ListView listView;

  @NonNull
  public final TextInputLayout textInputLayout;

  /**
   * Assigns the references without checking them; only bind verifies that each one exists.
   */
  public FragmentDialogNewAttributeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton addAttributeButton, @NonNull Spinner attributeTypeSpinner,
      @NonNull EditText fieldAttributeName, @NonNull EditText fieldAttributeValue,
      @NonNull ListView listView, @NonNull TextInputLayout textInputLayout) {
    this.rootView = rootView;
    this.addAttributeButton = addAttributeButton;
    this.attributeTypeSpinner = attributeTypeSpinner;
    this.fieldAttributeName = fieldAttributeName;
    this.fieldAttributeValue = fieldAttributeValue;
    this.listView = listView;
    this.textInputLayout = textInputLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogNewAttributeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, which leaves the root detached and its XML layout parameters unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogNewAttributeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the root view comes back rather than the parent. When
    // attachToParent is true, the parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_dialog_new_attribute, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups cover only rootView and its subtree, so the listView id, which the generic dialog
   * layout also uses, resolves within this layout.
   */
  @NonNull
  public static FragmentDialogNewAttributeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checks stop at the first null. If add_attribute_button is missing, none of the later five
      // ids is looked up.
      id = R.id.add_attribute_button;
      ImageButton addAttributeButton = rootView.findViewById(id);
      if (addAttributeButton == null) {
        break missingId;
      }

      id = R.id.attributeTypeSpinner;
      Spinner attributeTypeSpinner = rootView.findViewById(id);
      if (attributeTypeSpinner == null) {
        break missingId;
      }

      id = R.id.field_attribute_name;
      EditText fieldAttributeName = rootView.findViewById(id);
      if (fieldAttributeName == null) {
        break missingId;
      }

      id = R.id.field_attribute_value;
      EditText fieldAttributeValue = rootView.findViewById(id);
      if (fieldAttributeValue == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.textInputLayout;
      TextInputLayout textInputLayout = rootView.findViewById(id);
      if (textInputLayout == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with a ClassCastException instead of the
      // missing-view error.
      return new FragmentDialogNewAttributeBinding((LinearLayout) rootView, addAttributeButton,
          attributeTypeSpinner, fieldAttributeName, fieldAttributeValue, listView, textInputLayout);
    }
    // For example, without the spinner the message ends in
    // com.valnedex.pos:id/attributeTypeSpinner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
