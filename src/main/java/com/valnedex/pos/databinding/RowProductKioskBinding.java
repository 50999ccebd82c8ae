/*
 * Gives typed access to the views of the row_product_kiosk layout, whose root is a CardView.
 * inflate builds the layout, attaches it only on request, and passes the root to bind. bind reuses
 * the root as the card view and then requires four child views. It stops at the first child that
 * is missing and throws with that child's resource name.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class RowProductKioskBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  /**
   * Always the same object as rootView, because bind takes it from the root instead of looking it
   * up.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final Button plusButton;

  @NonNull
  public final TextView textSubTitle;

  @NonNull
  public final TextView textTitle;

  public RowProductKioskBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull ImageView imageView, @NonNull Button plusButton, @NonNull TextView textSubTitle,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.imageView = imageView;
    this.plusButton = plusButton;
    this.textSubTitle = textSubTitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowProductKioskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowProductKioskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the parent only provides layout params; attaching is left to the
    // addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.row_product_kiosk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowProductKioskBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before id is ever assigned, so a root that is not a CardView throws
      // ClassCastException rather than the missing-view error.
      CardView cardView = (CardView) rootView;

      id = R.id.imageView;
      ImageView imageView = (ImageView) rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // The resource id is plus_button, while the field is plusButton.
      id = R.id.plus_button;
      Button plusButton = (Button) rootView.findViewById(id);
      if (plusButton == null) {
        break missingId;
      }

      id = R.id.textSubTitle;
      TextView textSubTitle = (TextView) rootView.findViewById(id);
      if (textSubTitle == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = (TextView) rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      return new RowProductKioskBinding((CardView) rootView, cardView, imageView, plusButton,
          textSubTitle, textTitle);
    }
    // Reached only through a break, so id always holds the first child id that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
