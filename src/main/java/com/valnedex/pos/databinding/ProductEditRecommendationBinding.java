/*
 * Wraps a NestedScrollView root together with a ProgressBar, a RecyclerView and a Button found
 * beneath it, each held in a final field. inflate builds R.layout.product_edit_recommendation and
 * forwards the root to bind. bind checks the three ids in order and throws NullPointerException
 * for the first one absent; otherwise it casts the root and returns a new instance.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ProductEditRecommendationBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootNestedScrollView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recommendationView;

  @NonNull
  public final Button reloadButton;

  public ProductEditRecommendationBinding(@NonNull NestedScrollView rootNestedScrollView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recommendationView,
      @NonNull Button reloadButton) {
    this.rootNestedScrollView = rootNestedScrollView;
    this.progressBar = progressBar;
    this.recommendationView = recommendationView;
    this.reloadButton = reloadButton;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootNestedScrollView;
  }

  @NonNull
  public static ProductEditRecommendationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductEditRecommendationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only. Attaching is left to addView, so root stays
    // this layout's NestedScrollView and the later cast holds.
    View root = inflater.inflate(R.layout.product_edit_recommendation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductEditRecommendationBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Example: if progress_bar is found but recommendationView is not, id keeps
    // R.id.recommendationView, reloadButton is never searched, and that name goes into the
    // message.
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recommendationView;
      RecyclerView recommendationView = rootView.findViewById(id);
      if (recommendationView == null) {
        break missingId;
      }

      id = R.id.reloadButton;
      Button reloadButton = rootView.findViewById(id);
      if (reloadButton == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when rootView is not a NestedScrollView.
      return new ProductEditRecommendationBinding((NestedScrollView) rootView, progressBar,
          recommendationView, reloadButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
