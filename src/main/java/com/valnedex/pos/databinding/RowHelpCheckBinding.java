/*
 * Binds a row_help_check view tree: a RelativeLayout root holding a Button, three ImageViews, a
 * ProgressBar and two TextViews, all required. Callers either inflate the layout, optionally
 * adding it to a parent, or bind an existing view. Both paths go through bind, which resolves all
 * seven children by ID and constructs the instance only when every one is present.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class RowHelpCheckBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button fixButton;

  @NonNull
  public final ImageView imageViewError;

  @NonNull
  public final ImageView imageViewOK;

  @NonNull
  public final ImageView imageViewWarning;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView suggestion;

  @NonNull
  public final TextView title;

  public RowHelpCheckBinding(@NonNull RelativeLayout rootView, @NonNull Button fixButton,
      @NonNull ImageView imageViewError, @NonNull ImageView imageViewOK,
      @NonNull ImageView imageViewWarning, @NonNull ProgressBar progressBar,
      @NonNull TextView suggestion, @NonNull TextView title) {
    this.rootView = rootView;
    this.fixButton = fixButton;
    this.imageViewError = imageViewError;
    this.imageViewOK = imageViewOK;
    this.imageViewWarning = imageViewWarning;
    this.progressBar = progressBar;
    this.suggestion = suggestion;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowHelpCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowHelpCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, so inflate returns the row root itself. The
    // parent must be non-null when attaching is requested, since addView is called on it.
    View root = inflater.inflate(R.layout.row_help_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowHelpCheckBinding bind(@NonNull View rootView) {
    // The first required child view that is missing is reported by its resource name.
    int id;
    missingId: {
      // Lookups run in a fixed order from fixButton to title and stop at the first miss, so at
      // most one absent child is ever reported.
      id = R.id.fixButton;
      Button fixButton = rootView.findViewById(id);
      if (fixButton == null) {
        break missingId;
      }

      id = R.id.imageViewError;
      ImageView imageViewError = rootView.findViewById(id);
      if (imageViewError == null) {
        break missingId;
      }

      id = R.id.imageViewOK;
      ImageView imageViewOK = rootView.findViewById(id);
      if (imageViewOK == null) {
        break missingId;
      }

      id = R.id.imageViewWarning;
      ImageView imageViewWarning = rootView.findViewById(id);
      if (imageViewWarning == null) {
        break missingId;
      }

      // The progressBar field is found under the resource ID progress_bar, so a missing-view
      // message for it names progress_bar.
      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.suggestion;
      TextView suggestion = rootView.findViewById(id);
      if (suggestion == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all seven lookups pass. A root of another
      // type throws ClassCastException here instead of the missing-view error.
      return new RowHelpCheckBinding((RelativeLayout) rootView, fixButton, imageViewError,
          imageViewOK, imageViewWarning, progressBar, suggestion, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
