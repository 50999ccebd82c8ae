/*
 * Binds the saved-online-orders screen: a LinearLayout root containing an inner LinearLayout, an
 * empty-state FrameLayout, a TextView, a ProgressBar, a RecyclerView, a reload Button and a
 * TooltipCardView. inflate always inflates detached, attaches to parent only when asked, and
 * delegates to bind. bind resolves the seven children in a fixed order. It either returns a
 * binding holding all of them or throws a NullPointerException naming the first ID it could not
 * find.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.android.ui.views.TooltipCardView;
import com.valnedex.pos.R;

/**
 * All view fields are final and non-null once constructed, so callers can change what these views
 * show but cannot swap the views themselves.
 */
public final class ContentSavedOnlineOrdersBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentSavedOrders;

  @NonNull
  public final FrameLayout empty;

  @NonNull
  public final TextView premiumTextView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button reloadButton;

  @NonNull
  public final TooltipCardView tooltipCardView;

  /**
   * The constructor is public, so a binding can also be built directly from views already in hand,
   * bypassing the lookups and their checks.
   */
  public ContentSavedOnlineOrdersBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentSavedOrders, @NonNull FrameLayout empty,
      @NonNull TextView premiumTextView, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull Button reloadButton,
      @NonNull TooltipCardView tooltipCardView) {
    this.rootView = rootView;
    this.contentSavedOrders = contentSavedOrders;
    this.empty = empty;
    this.premiumTextView = premiumTextView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.reloadButton = reloadButton;
    this.tooltipCardView = tooltipCardView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentSavedOnlineOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentSavedOnlineOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets layout params from it; attachment is left to the next
    // step, which needs a non-null parent.
    View root = inflater.inflate(R.layout.content_saved_online_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSavedOnlineOrdersBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so the error path after the block reports the exact view
    // that was missing.
    missingId: {
      id = R.id.content_saved_orders;
      LinearLayout contentSavedOrders = (LinearLayout) rootView.findViewById(id);
      if (contentSavedOrders == null) {
        break missingId;
      }

      id = R.id.empty;
      FrameLayout empty = (FrameLayout) rootView.findViewById(id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.premiumTextView;
      TextView premiumTextView = (TextView) rootView.findViewById(id);
      if (premiumTextView == null) {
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

      id = R.id.reloadButton;
      Button reloadButton = (Button) rootView.findViewById(id);
      if (reloadButton == null) {
        break missingId;
      }

      id = R.id.tooltipCardView;
      // The cast requires the view with this ID to be a TooltipCardView or a subclass; any other
      // view type throws ClassCastException instead of the missing-view error.
      TooltipCardView tooltipCardView = (TooltipCardView) rootView.findViewById(id);
      if (tooltipCardView == null) {
        break missingId;
      }

      return new ContentSavedOnlineOrdersBinding((LinearLayout) rootView, contentSavedOrders, empty,
          premiumTextView, progressBar, recyclerView, reloadButton, tooltipCardView);
    }
    // Reached only through a break; the message joins a fixed prefix with the resource name of id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
