/*
 * Binds a RelativeLayout root to an AppCompatButton and two TextViews found inside it, all kept in
 * final fields. inflate creates R.layout.product_recommendation_row and hands the root to bind.
 * bind looks up moreButton, textSubtext and textTitle in that order and throws
 * NullPointerException naming the first missing id; otherwise it casts the root and returns the
 * binding.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ProductRecommendationRowBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootRelativeLayout;

  @NonNull
  public final AppCompatButton moreButton;

  @NonNull
  public final TextView textSubtext;

  @NonNull
  public final TextView textTitle;

  public ProductRecommendationRowBinding(@NonNull RelativeLayout rootRelativeLayout,
      @NonNull AppCompatButton moreButton, @NonNull TextView textSubtext,
      @NonNull TextView textTitle) {
    this.rootRelativeLayout = rootRelativeLayout;
    this.moreButton = moreButton;
    this.textSubtext = textSubtext;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootRelativeLayout;
  }

  @NonNull
  public static ProductRecommendationRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductRecommendationRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Creating the view with attachToRoot false and adding it afterwards keeps root equal to the
    // row's RelativeLayout whatever attachToParent is.
    View root = inflater.inflate(R.layout.product_recommendation_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductRecommendationRowBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Example: with moreButton missing, id is R.id.moreButton at the break, neither text view is
    // searched, and the exception names moreButton.
    missingId: {
      id = R.id.moreButton;
      AppCompatButton moreButton = rootView.findViewById(id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.textSubtext;
      TextView textSubtext = rootView.findViewById(id);
      if (textSubtext == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      return new ProductRecommendationRowBinding((RelativeLayout) rootView, moreButton,
          textSubtext, textTitle);
    }
    // getResourceName gives the id's package:type/entry name, so the message names the view rather
    // than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
