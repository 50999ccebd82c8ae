/*
 * Binds the fragment_productlisteditor_list layout, whose FrameLayout root holds a LinearLayout
 * with ID empty, a ProgressBar and a RecyclerView. inflate creates the tree from the layout, and
 * bind looks up these three views by ID. bind throws for the first view not found; otherwise it
 * wraps all three with the root in one binding.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class FragmentProductlisteditorListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout empty;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Typed as the androidx RecyclerView, so the view with ID recyclerView must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RecyclerView recyclerView;

  public FragmentProductlisteditorListBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout empty, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.empty = empty;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductlisteditorListBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument overload with no parent and no attachment, so the root stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductlisteditorListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, supplies layout params only; addView below attaches the root and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_productlisteditor_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductlisteditorListBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing ID is reported.
    int id;
    // If empty and progressBar are found but recyclerView is not, id is R.id.recyclerView at the
    // throw and the message carries that name.
    missingId: {
      id = R.id.empty;
      LinearLayout empty = rootView.findViewById(id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new FragmentProductlisteditorListBinding((FrameLayout) rootView, empty, progressBar,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
