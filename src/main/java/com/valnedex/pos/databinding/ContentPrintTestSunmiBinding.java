/*
 * Binds the content_print_test_sunmi layout, whose root must be a LinearLayout, to a binding
 * holding that root and its one child, textSubTitle. inflate builds the tree, attaches it only
 * when asked, and passes the root to bind.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ContentPrintTestSunmiBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView textSubTitle;

  public ContentPrintTestSunmiBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textSubTitle) {
    this.rootView = rootView;
    this.textSubTitle = textSubTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPrintTestSunmiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is called on it; with
   * false the caller places getRoot() itself.
   */
  @NonNull
  public static ContentPrintTestSunmiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_print_test_sunmi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPrintTestSunmiBinding bind(@NonNull View rootView) {
    // With one required view there is no labelled block: a missing textSubTitle throws at once
    // with its resource name, and a root of another type fails the cast below instead.
    TextView textSubTitle = (TextView) rootView.findViewById(R.id.textSubTitle);
    if (textSubTitle == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.textSubTitle);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ContentPrintTestSunmiBinding((LinearLayout) rootView, textSubTitle);
  }
}
