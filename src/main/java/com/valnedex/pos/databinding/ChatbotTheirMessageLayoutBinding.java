/*
 * Wraps an inflated chat message layout and exposes its root and seven child views as final
 * fields, so callers reach them without repeated lookups. Both inflate overloads load the layout
 * and pass its root to bind. bind looks up each child by ID and throws a NullPointerException
 * naming the first one it cannot find. If every child is found, it builds the binding with all
 * references set.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ChatbotTheirMessageLayoutBinding implements ViewBinding {
  /**
   * bind fills this by casting the view it is given, so a layout whose root is not a
   * RelativeLayout fails there with a ClassCastException.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Held as a plain View, so bind does no cast for it and accepts a view of any type with this ID.
   */
  @NonNull
  public final View avatar;

  @NonNull
  public final TextView messageBody;

  @NonNull
  public final LinearLayout messageButtons;

  @NonNull
  public final TextView name;

  @NonNull
  public final Button noButton;

  @NonNull
  public final Button openLinkButton;

  @NonNull
  public final Button yesButton;

  public ChatbotTheirMessageLayoutBinding(@NonNull RelativeLayout rootView, @NonNull View avatar,
      @NonNull TextView messageBody, @NonNull LinearLayout messageButtons, @NonNull TextView name,
      @NonNull Button noButton, @NonNull Button openLinkButton, @NonNull Button yesButton) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.messageBody = messageBody;
    this.messageButtons = messageButtons;
    this.name = name;
    this.noButton = noButton;
    this.openLinkButton = openLinkButton;
    this.yesButton = yesButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatbotTheirMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatbotTheirMessageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater use parent for the root's layout parameters without
    // attaching the view; attaching is done by addView below. That call needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.chatbot_their_message_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatbotTheirMessageLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID in id before the lookup, so breaking out leaves id on the first
    // missing view. For example, if message_body is absent, the avatar check passes and the
    // exception names message_body.
    missingId: {
      id = R.id.avatar;
      View avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.message_body;
      TextView messageBody = (TextView) rootView.findViewById(id);
      if (messageBody == null) {
        break missingId;
      }

      id = R.id.message_buttons;
      LinearLayout messageButtons = (LinearLayout) rootView.findViewById(id);
      if (messageButtons == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = (TextView) rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.noButton;
      Button noButton = (Button) rootView.findViewById(id);
      if (noButton == null) {
        break missingId;
      }

      id = R.id.openLinkButton;
      Button openLinkButton = (Button) rootView.findViewById(id);
      if (openLinkButton == null) {
        break missingId;
      }

      id = R.id.yesButton;
      Button yesButton = (Button) rootView.findViewById(id);
      if (yesButton == null) {
        break missingId;
      }

      return new ChatbotTheirMessageLayoutBinding((RelativeLayout) rootView, avatar, messageBody,
          messageButtons, name, noButton, openLinkButton, yesButton);
    }
    // getResourceName turns the numeric ID into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
