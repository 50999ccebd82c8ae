/*
 * Binds the saved-orders screen: a LinearLayout root with an empty-state FrameLayout, a CardView,
 * a ProgressBar, a RecyclerView and a TooltipCardView. The inflate overloads pass the new root to
 * bind. bind finds the five children in order and builds the binding, or throws a
 * NullPointerException for the first one absent. It uses the same IDs as the saved-online-orders
 * binding for empty, progressBar, recyclerView and tooltipCardView, but searches only under its
 * own root.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.android.ui.views.TooltipCardView;
import com.valnedex.pos.R;

public final class ContentSavedOrdersBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout empty;

  @NonNull
  public final CardView parkedMergeCardView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TooltipCardView tooltipCardView;

  public ContentSavedOrdersBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout empty,
      @NonNull CardView parkedMergeCardView, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull TooltipCardView tooltipCardView) {
    this.rootView = rootView;
    this.empty = empty;
    this.parkedMergeCardView = parkedMergeCardView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.tooltipCardView = tooltipCardView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentSavedOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentSavedOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_saved_orders, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSavedOrdersBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup leaves this block early, and id then names the failed view. For example, id
    // is R.id.parked_merge_cardView if the card is absent.
    missingId: {
      id = R.id.empty;
      FrameLayout empty = (FrameLayout) rootView.findViewById(id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.parked_merge_cardView;
      CardView parkedMergeCardView = (CardView) rootView.findViewById(id);
      if (parkedMergeCardView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tooltipCardView;
      TooltipCardView tooltipCardView = (TooltipCardView) rootView.findViewById(id);
      if (tooltipCardView == null) {
        break missingId;
      }

      // rootView must be a LinearLayout for this cast to succeed.
      return new ContentSavedOrdersBinding((LinearLayout) rootView, empty, parkedMergeCardView,
          progressBar, recyclerView, tooltipCardView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
