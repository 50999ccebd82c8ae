/*
 * Binds the ticket submission layout, rooted at a RelativeLayout, to typed fields for the subject,
 * description and email inputs, their TextInputLayout wrappers, the new-ticket button and the
 * toolbar. Both inflate overloads load the layout and hand the root to bind, which is also the
 * entry point for a root inflated elsewhere. bind looks up eight ids in a fixed order and stops at
 * the first missing one, so a binding comes back only when every view was found.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Wrapper class to hold all views of layout.
 */

@SuppressWarnings("all")
public final class ActivityHelpSubmitTicketBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final EditText description;

  @NonNull
  public final TextInputLayout descriptionLayout;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final Button newTicketButton;

  @NonNull
  public final EditText subject;

  @NonNull
  public final TextInputLayout subjectLayout;

  @NonNull
  public final TextInputLayout tilEmail;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Arguments follow the same order as the fields; swapping two arguments of one type, such as
   * description and subject, still compiles but puts each view in the wrong field.
   */
  public ActivityHelpSubmitTicketBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText description, @NonNull TextInputLayout descriptionLayout,
      @NonNull EditText etEmail, @NonNull Button newTicketButton, @NonNull EditText subject,
      @NonNull TextInputLayout subjectLayout, @NonNull TextInputLayout tilEmail,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.description = description;
    this.descriptionLayout = descriptionLayout;
    this.etEmail = etEmail;
    this.newTicketButton = newTicketButton;
    this.subject = subject;
    this.subjectLayout = subjectLayout;
    this.tilEmail = tilEmail;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpSubmitTicketBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated without parent layout params and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpSubmitTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater; a true attachToParent with a null parent
    // fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_help_submit_ticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpSubmitTicketBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id for the error message.
    int id;
    missingId: {
      // findViewById searches rootView and all its descendants and returns the first match, so
      // each id here should lead to the intended view.
      id = R.id.description;
      EditText description = (EditText) rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.description_layout;
      TextInputLayout descriptionLayout = (TextInputLayout) rootView.findViewById(id);
      if (descriptionLayout == null) {
        break missingId;
      }

      id = R.id.etEmail;
      EditText etEmail = (EditText) rootView.findViewById(id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.newTicketButton;
      Button newTicketButton = (Button) rootView.findViewById(id);
      if (newTicketButton == null) {
        break missingId;
      }

      id = R.id.subject;
      EditText subject = (EditText) rootView.findViewById(id);
      if (subject == null) {
        break missingId;
      }

      id = R.id.subject_layout;
      TextInputLayout subjectLayout = (TextInputLayout) rootView.findViewById(id);
      if (subjectLayout == null) {
        break missingId;
      }

      id = R.id.tilEmail;
      TextInputLayout tilEmail = (TextInputLayout) rootView.findViewById(id);
      if (tilEmail == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout only after all eight views are found, so a root of
      // another type surfaces as a ClassCastException rather than as a missing-view error.
      return new ActivityHelpSubmitTicketBinding((RelativeLayout) rootView, description,
          descriptionLayout, etEmail, newTicketButton, subject, subjectLayout, tilEmail, toolbar);
    }
    // If, say, both subject and toolbar are missing, id holds the subject id when the block exits,
    // so only subject is named; the toolbar problem appears only once subject is present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
