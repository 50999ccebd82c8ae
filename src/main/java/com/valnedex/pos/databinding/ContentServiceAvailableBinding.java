/*
 * Binds the service-available layout: a RelativeLayout root with an ImageView, a ProgressBar and
 * two TextViews. The inflate overloads inflate it without letting the inflater attach, optionally
 * add it to parent, and pass it to bind. bind finds the four children in order and throws a
 * NullPointerException naming the first absent one.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ContentServiceAvailableBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView4;

  public ContentServiceAvailableBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageView2, @NonNull ProgressBar progressBar2,
      @NonNull TextView textView2, @NonNull TextView textView4) {
    this.rootView = rootView;
    this.imageView2 = imageView2;
    this.progressBar2 = progressBar2;
    this.textView2 = textView2;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentServiceAvailableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentServiceAvailableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_service_available, parent, false);
    // When attachToParent is true, parent must not be null, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentServiceAvailableBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a break leaves it pointing at the view not found.
    // For example, id is R.id.textView2 if both TextViews are missing.
    missingId: {
      id = R.id.imageView2;
      ImageView imageView2 = (ImageView) rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar2 = (ProgressBar) rootView.findViewById(id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = (TextView) rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = (TextView) rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      // Succeeds only when rootView is a RelativeLayout; otherwise the cast throws
      // ClassCastException.
      return new ContentServiceAvailableBinding((RelativeLayout) rootView, imageView2, progressBar2,
          textView2, textView4);
    }
    // Builds the message from the resource name of the last ID tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
