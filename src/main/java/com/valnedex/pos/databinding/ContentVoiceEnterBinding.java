/*
 * Binds the content_voice_enter layout: a ConstraintLayout root with one required child button.
 * inflate builds the tree from the layout resource and optionally adds it to the given parent.
 * bind then finds the button by id and either returns the binding or throws an exception that
 * names the id it could not find.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ContentVoiceEnterBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  public ContentVoiceEnterBinding(@NonNull ConstraintLayout rootView, @NonNull Button button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentVoiceEnterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentVoiceEnterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached, and addView below attaches it only when asked. That
    // call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.content_voice_enter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentVoiceEnterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.button;
      Button button = (Button) rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      // The root cast is unchecked, so a root of another type throws ClassCastException, not the
      // missing-view exception below.
      return new ContentVoiceEnterBinding((ConstraintLayout) rootView, button);
    }
    // Reached only when the button lookup returned null, so the message always names R.id.button
    // here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
