/*
 * Binds the activity_transaction_list layout, exposing its LinearLayout root and a detail
 * container that may be null. Unlike bindings that check required views, bind here performs no
 * null checks, so it throws only if the root is not a LinearLayout or a found view is not a
 * FrameLayout. Callers must test transactionDetailContainer before using it.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ActivityTransactionListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Holds exactly what findViewById returned, so it is null whenever the inflated tree lacks that
   * id.
   */
  @Nullable
  public final FrameLayout transactionDetailContainer;

  public ActivityTransactionListBinding(@NonNull LinearLayout rootView,
      @Nullable FrameLayout transactionDetailContainer) {
    this.rootView = rootView;
    this.transactionDetailContainer = transactionDetailContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTransactionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransactionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; when attachToParent is true it must be non-null
    // for addView.
    View root = inflater.inflate(R.layout.activity_transaction_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTransactionListBinding bind(@NonNull View rootView) {
    // Optional view: only present in the two-pane layout
    FrameLayout transactionDetailContainer =
        (FrameLayout) rootView.findViewById(R.id.transaction_detail_container);

    return new ActivityTransactionListBinding((LinearLayout) rootView, transactionDetailContainer);
  }
}
