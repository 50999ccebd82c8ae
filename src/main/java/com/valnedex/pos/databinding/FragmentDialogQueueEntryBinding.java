/*
 * Gives typed access to the queue entry dialog layout: a LinearLayout root holding two EditText
 * fields, one for a message and one for a queue, and two TextInputLayouts. inflate creates the
 * tree and calls bind, which finds the four views in order. bind returns the binding only if all
 * four are present; otherwise it throws with the name of the first absent one.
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

public final class FragmentDialogQueueEntryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText fieldMessage;

  @NonNull
  public final EditText fieldQueue;

  @NonNull
  public final TextInputLayout messageLayout;

  /**
   * Holds the view found under R.id.price_layout; the layout must supply that id or bind throws.
   */
  @NonNull
  public final TextInputLayout priceLayout;

  public FragmentDialogQueueEntryBinding(@NonNull LinearLayout rootView,
      @NonNull EditText fieldMessage, @NonNull EditText fieldQueue,
      @NonNull TextInputLayout messageLayout, @NonNull TextInputLayout priceLayout) {
    this.rootView = rootView;
    this.fieldMessage = fieldMessage;
    this.fieldQueue = fieldQueue;
    this.messageLayout = messageLayout;
    this.priceLayout = priceLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogQueueEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument inflate with a null parent and no attaching, so the root comes back
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogQueueEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dialog_queue_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogQueueEntryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id first, so after a break id is the failing one. For example, with
    // field_message and field_queue present but message_layout missing, the message names
    // message_layout and price_layout is never looked up.
    missingId: {
      EditText fieldMessage = rootView.findViewById(id = R.id.field_message);
      if (fieldMessage == null) {
        break missingId;
      }

      EditText fieldQueue = rootView.findViewById(id = R.id.field_queue);
      if (fieldQueue == null) {
        break missingId;
      }

      TextInputLayout messageLayout = rootView.findViewById(id = R.id.message_layout);
      if (messageLayout == null) {
        break missingId;
      }

      TextInputLayout priceLayout = rootView.findViewById(id = R.id.price_layout);
      if (priceLayout == null) {
        break missingId;
      }

      return new FragmentDialogQueueEntryBinding((LinearLayout) rootView, fieldMessage, fieldQueue,
          messageLayout, priceLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
