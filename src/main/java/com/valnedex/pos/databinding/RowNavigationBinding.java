/*
 * Binds a row_navigation view tree: a CardView root containing an ImageView and two TextViews,
 * textSubTitle and textTitle. cardView is the root itself rather than a child, so cardView and
 * rootView are one object. bind resolves the other three children by ID and throws, naming the
 * first absent one, before any instance is built.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class RowNavigationBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textSubTitle;

  @NonNull
  public final TextView textTitle;

  public RowNavigationBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull ImageView imageView, @NonNull TextView textSubTitle, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.imageView = imageView;
    this.textSubTitle = textSubTitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, so it is what bind receives. It is added to the parent only
    // when attachToParent is true, and the parent must then be non-null.
    View root = inflater.inflate(R.layout.row_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowNavigationBinding bind(@NonNull View rootView) {
    // The first required child view that is missing is reported by its resource name.
    int id;
    missingId: {
      // The cast runs before the lookups, so a root that is not a CardView throws
      // ClassCastException ahead of any missing-view check.
      CardView cardView = (CardView) rootView;

      // imageView is checked first, so if it and textTitle are both absent the message names
      // imageView.
      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textSubTitle;
      TextView textSubTitle = rootView.findViewById(id);
      if (textSubTitle == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      return new RowNavigationBinding((CardView) rootView, cardView, imageView, textSubTitle,
          textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
