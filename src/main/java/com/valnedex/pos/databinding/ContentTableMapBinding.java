/*
 * Wraps the content_table_map layout, whose root FrameLayout is exposed both as rootView and as
 * contentTableMap. inflate builds the tree from the layout resource and optionally adds it to a
 * parent. bind then resolves the notification area, the progress bar and the table map container
 * by id, and fails with the resource name of the first one it cannot find.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ContentTableMapBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentTableMap;

  @NonNull
  public final LinearLayout notificationAreaLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout tableMapLayout;

  public ContentTableMapBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contentTableMap, @NonNull LinearLayout notificationAreaLayout,
      @NonNull ProgressBar progressBar, @NonNull FrameLayout tableMapLayout) {
    this.rootView = rootView;
    this.contentTableMap = contentTableMap;
    this.notificationAreaLayout = notificationAreaLayout;
    this.progressBar = progressBar;
    this.tableMapLayout = tableMapLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentTableMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentTableMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters during inflation. Attachment is done by the
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.content_table_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentTableMapBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root doubles as contentTableMap, so it needs no lookup and can never be the id in the
      // missing-view message. Only the three children looked up below can be reported.
      FrameLayout contentTableMap = (FrameLayout) rootView;

      id = R.id.notification_area_layout;
      LinearLayout notificationAreaLayout = (LinearLayout) rootView.findViewById(id);
      if (notificationAreaLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // If notification_area_layout is found but progressBar is not, the block is left before this
      // lookup and the message names progressBar.
      id = R.id.tableMapLayout;
      FrameLayout tableMapLayout = (FrameLayout) rootView.findViewById(id);
      if (tableMapLayout == null) {
        break missingId;
      }

      return new ContentTableMapBinding((FrameLayout) rootView, contentTableMap,
          notificationAreaLayout, progressBar, tableMapLayout);
    }
    // getResourceName turns the integer id left in id into its readable resource name, so the
    // exception text identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
