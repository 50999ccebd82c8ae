/*
 * Wraps the content_eneschopenka layout, which exposes no child views, so the binding holds only
 * the inflated root as a plain View.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ContentEneschopenkaBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public ContentEneschopenkaBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentEneschopenkaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentEneschopenkaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root; with attachToParent true, parent
    // must not be null or addView throws.
    View root = inflater.inflate(R.layout.content_eneschopenka, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentEneschopenkaBinding bind(@NonNull View rootView) {
    // There are no child lookups to fail first, so a null rootView is caught here and reported by
    // name instead of being stored in the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ContentEneschopenkaBinding(rootView);
  }
}
