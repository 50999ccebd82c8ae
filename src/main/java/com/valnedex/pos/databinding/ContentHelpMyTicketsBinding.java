/*
 * Binds the content_help_my_tickets layout, whose NestedScrollView root holds a text view, a list
 * view and a progress bar. Inflation and an existing root both go through bind. bind resolves the
 * three children by id and throws a NullPointerException naming the first id it cannot find.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ContentHelpMyTicketsBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final TextView empty;

  @NonNull
  public final ListView listView;

  /**
   * Not looked up: bind assigns the root itself here, so this field and rootView always refer to
   * the same NestedScrollView.
   */
  @NonNull
  public final NestedScrollView nastedScrollView;

  @NonNull
  public final ProgressBar progressBar;

  public ContentHelpMyTicketsBinding(@NonNull NestedScrollView rootView, @NonNull TextView empty,
      @NonNull ListView listView, @NonNull NestedScrollView nastedScrollView,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.empty = empty;
    this.listView = listView;
    this.nastedScrollView = nastedScrollView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentHelpMyTicketsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentHelpMyTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_help_my_tickets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentHelpMyTicketsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // This id comes from the platform's android.R namespace, not the app's R, so the layout must
      // declare the view with the android id prefix.
      id = android.R.id.empty;
      TextView empty = rootView.findViewById(id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      // Needs no lookup because the root is this view. A root of another type throws
      // ClassCastException here, before progressBar is searched.
      NestedScrollView nastedScrollView = (NestedScrollView) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      return new ContentHelpMyTicketsBinding((NestedScrollView) rootView, empty, listView,
          nastedScrollView, progressBar);
    }
    // Reached only through a break. For example, if progressBar is missing, empty and listView
    // were found and the message names the progressBar id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
