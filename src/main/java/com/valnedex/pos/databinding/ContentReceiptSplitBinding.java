/*
 * Binds the receipt-split layout into typed fields. The two inflate overloads inflate
 * R.layout.content_receipt_split and hand the root view to bind, which looks up each required
 * child by ID and passes them all to the constructor. bind can also be called alone on a view
 * inflated elsewhere. If any child is absent, bind throws a NullPointerException naming that
 * child's resource, so a returned binding has every field set.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

/**
 * Holds the root RelativeLayout plus five buttons, two FrameLayout containers and an inner
 * RelativeLayout, all final and set once by the constructor.
 */
public final class ContentReceiptSplitBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton buttonSplitAll;

  @NonNull
  public final AppCompatButton buttonSplitHalf;

  @NonNull
  public final AppCompatButton buttonSplitHalfAll;

  @NonNull
  public final AppCompatButton buttonSplitPlus;

  @NonNull
  public final AppCompatButton buttonSplitSave;

  @NonNull
  public final FrameLayout fragmentLeft;

  @NonNull
  public final FrameLayout fragmentRight;

  @NonNull
  public final RelativeLayout linearLayout4;

  public ContentReceiptSplitBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton buttonSplitAll, @NonNull AppCompatButton buttonSplitHalf,
      @NonNull AppCompatButton buttonSplitHalfAll, @NonNull AppCompatButton buttonSplitPlus,
      @NonNull AppCompatButton buttonSplitSave, @NonNull FrameLayout fragmentLeft,
      @NonNull FrameLayout fragmentRight, @NonNull RelativeLayout linearLayout4) {
    this.rootView = rootView;
    this.buttonSplitAll = buttonSplitAll;
    this.buttonSplitHalf = buttonSplitHalf;
    this.buttonSplitHalfAll = buttonSplitHalfAll;
    this.buttonSplitPlus = buttonSplitPlus;
    this.buttonSplitSave = buttonSplitSave;
    this.fragmentLeft = fragmentLeft;
    this.fragmentRight = fragmentRight;
    this.linearLayout4 = linearLayout4;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentReceiptSplitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentReceiptSplitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the returned view is always the layout's
    // own root rather than the parent; parent is still given so the root gets layout params from
    // it.
    View root = inflater.inflate(R.layout.content_receipt_split, parent, false);
    // With attachToParent true, parent must be non-null because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentReceiptSplitBinding bind(@NonNull View rootView) {
    // id records the ID being looked up, so after a break it still names the view that was not
    // found.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below. The lookups run
    // in order, so if both button_split_half and fragment_left are missing, only button_split_half
    // is reported.
    missingId: {
      id = R.id.button_split_all;
      AppCompatButton buttonSplitAll = (AppCompatButton) rootView.findViewById(id);
      if (buttonSplitAll == null) {
        break missingId;
      }

      id = R.id.button_split_half;
      AppCompatButton buttonSplitHalf = (AppCompatButton) rootView.findViewById(id);
      if (buttonSplitHalf == null) {
        break missingId;
      }

      id = R.id.button_split_half_all;
      AppCompatButton buttonSplitHalfAll = (AppCompatButton) rootView.findViewById(id);
      if (buttonSplitHalfAll == null) {
        break missingId;
      }

      id = R.id.button_split_plus;
      AppCompatButton buttonSplitPlus = (AppCompatButton) rootView.findViewById(id);
      if (buttonSplitPlus == null) {
        break missingId;
      }

      id = R.id.button_split_save;
      AppCompatButton buttonSplitSave = (AppCompatButton) rootView.findViewById(id);
      if (buttonSplitSave == null) {
        break missingId;
      }

      id = R.id.fragment_left;
      FrameLayout fragmentLeft = (FrameLayout) rootView.findViewById(id);
      if (fragmentLeft == null) {
        break missingId;
      }

      id = R.id.fragment_right;
      FrameLayout fragmentRight = (FrameLayout) rootView.findViewById(id);
      if (fragmentRight == null) {
        break missingId;
      }

      id = R.id.linearLayout4;
      RelativeLayout linearLayout4 = (RelativeLayout) rootView.findViewById(id);
      if (linearLayout4 == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout, so binding a view whose root is another type fails
      // here with a ClassCastException even when all children are found.
      return new ContentReceiptSplitBinding((RelativeLayout) rootView, buttonSplitAll,
          buttonSplitHalf, buttonSplitHalfAll, buttonSplitPlus, buttonSplitSave, fragmentLeft,
          fragmentRight, linearLayout4);
    }
    // getResourceName turns the numeric ID into its resource name for the message; this line is
    // reached only after a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
