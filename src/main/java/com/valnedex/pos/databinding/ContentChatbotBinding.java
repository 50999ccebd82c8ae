/*
 * Binds the chat screen content, a text input and a ListView, under a LinearLayout root. Both
 * inflate overloads load the layout and pass it to bind. bind looks up editText and then
 * messages_view, and throws a NullPointerException naming the first one missing.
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

public final class ContentChatbotBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ListView messagesView;

  public ContentChatbotBinding(@NonNull LinearLayout rootView, @NonNull EditText editText,
      @NonNull ListView messagesView) {
    this.rootView = rootView;
    this.editText = editText;
    this.messagesView = messagesView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentChatbotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentChatbotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here. Attaching happens through addView, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.content_chatbot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentChatbotBinding bind(@NonNull View rootView) {
    int id;
    // Order affects only the message. If both views are missing, editText is reported because its
    // check runs first.
    missingId: {
      id = R.id.editText;
      EditText editText = (EditText) rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.messages_view;
      ListView messagesView = (ListView) rootView.findViewById(id);
      if (messagesView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both children are found, so a wrong root type
      // shows up as a ClassCastException.
      return new ContentChatbotBinding((LinearLayout) rootView, editText, messagesView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
