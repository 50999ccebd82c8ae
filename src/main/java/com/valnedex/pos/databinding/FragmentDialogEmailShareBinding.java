/*
 * Holds the email share dialog's views as typed fields. inflate builds the layout and passes its
 * root to bind, which finds the email field and the list by ID and returns a holder whose getRoot
 * is the top LinearLayout. If either child is missing, bind throws a NullPointerException naming
 * that resource instead of returning.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class FragmentDialogEmailShareBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final EditText fieldEmail;

  @NonNull
  public final ListView listView2;

  public FragmentDialogEmailShareBinding(@NonNull LinearLayout root,
      @NonNull EditText fieldEmail, @NonNull ListView listView2) {
    this.root = root;
    this.fieldEmail = fieldEmail;
    this.listView2 = listView2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentDialogEmailShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogEmailShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view to the parent separately, so bind always gets the
    // layout's own root. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_dialog_email_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogEmailShareBinding bind(@NonNull View rootView) {
    int id;
    // field_email is checked before listView2, and id is left at whichever lookup failed so the
    // message below names that view.
    missingId: {
      id = R.id.field_email;
      EditText fieldEmail = rootView.findViewById(id);
      if (fieldEmail == null) {
        break missingId;
      }

      id = R.id.listView2;
      ListView listView2 = rootView.findViewById(id);
      if (listView2 == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout.
      return new FragmentDialogEmailShareBinding((LinearLayout) rootView, fieldEmail, listView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
