/*
 * Gives typed access to the upgrade dialog layout: a LinearLayout root holding a header ImageView,
 * title and content TextViews, a close button and upgradeMoreInfoButton. inflate creates the tree
 * from the layout resource and calls bind. bind searches for the five children in a fixed order
 * and builds the binding only when all are found, throwing otherwise.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class FragmentDialogUpgradeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final TextView noticeContent;

  @NonNull
  public final TextView noticeTitle;

  @NonNull
  public final ImageView upgradeImageHeader;

  @NonNull
  public final Button upgradeMoreInfoButton;

  /**
   * Takes the five children bind has already found; it checks nothing, so building it directly
   * skips bind's check.
   */
  public FragmentDialogUpgradeBinding(@NonNull LinearLayout rootView,
      @NonNull Button closeButton, @NonNull TextView noticeContent,
      @NonNull TextView noticeTitle, @NonNull ImageView upgradeImageHeader,
      @NonNull Button upgradeMoreInfoButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.noticeContent = noticeContent;
    this.noticeTitle = noticeTitle;
    this.upgradeImageHeader = upgradeImageHeader;
    this.upgradeMoreInfoButton = upgradeMoreInfoButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach; when attachToParent is true the root is added by
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dialog_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogUpgradeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // closeButton is searched first and upgradeMoreInfoButton last, and a break at any step leaves
    // id set to that step's id. For example, with closeButton, noticeContent and noticeTitle
    // present but upgradeImageHeader missing, the message names upgradeImageHeader.
    missingId: {
      Button closeButton = rootView.findViewById(id = R.id.closeButton);
      if (closeButton == null) {
        break missingId;
      }

      TextView noticeContent = rootView.findViewById(id = R.id.noticeContent);
      if (noticeContent == null) {
        break missingId;
      }

      TextView noticeTitle = rootView.findViewById(id = R.id.noticeTitle);
      if (noticeTitle == null) {
        break missingId;
      }

      ImageView upgradeImageHeader = rootView.findViewById(id = R.id.upgradeImageHeader);
      if (upgradeImageHeader == null) {
        break missingId;
      }

      Button upgradeMoreInfoButton = rootView.findViewById(id = R.id.upgradeMoreInfoButton);
      if (upgradeMoreInfoButton == null) {
        break missingId;
      }

      return new FragmentDialogUpgradeBinding((LinearLayout) rootView, closeButton, noticeContent,
          noticeTitle, upgradeImageHeader, upgradeMoreInfoButton);
    }
    // Resolves the last assigned id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
