/*
 * Binds a row_item_sale_split view tree, a RelativeLayout root with an llrow LinearLayout and the
 * textName, textNote and textQuantity TextViews. The inflate overloads pass the root to bind,
 * which resolves the four children by ID and throws naming the first absent one. holderLayout is
 * the root cast to RelativeLayout rather than a child, so it and rootView are the same object.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class RowItemSaleSplitBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout holderLayout;

  @NonNull
  public final LinearLayout llrow;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textNote;

  @NonNull
  public final TextView textQuantity;

  public RowItemSaleSplitBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout holderLayout, @NonNull LinearLayout llrow,
      @NonNull TextView textName, @NonNull TextView textNote, @NonNull TextView textQuantity) {
    this.rootView = rootView;
    this.holderLayout = holderLayout;
    this.llrow = llrow;
    this.textName = textName;
    this.textNote = textNote;
    this.textQuantity = textQuantity;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowItemSaleSplitBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowItemSaleSplitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the root, not the parent, is bound. addView below
    // attaches only on request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.row_item_sale_split, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowItemSaleSplitBinding bind(@NonNull View rootView) {
    // The first required child view that is missing is reported by its resource name.
    int id;
    missingId: {
      // The cast comes before all lookups, so a root that is not a RelativeLayout throws
      // ClassCastException before any missing-view check.
      RelativeLayout holderLayout = (RelativeLayout) rootView;

      // With llrow and textName present but textNote absent, id holds R.id.textNote when the block
      // breaks, and that name goes into the message.
      id = R.id.llrow;
      LinearLayout llrow = rootView.findViewById(id);
      if (llrow == null) {
        break missingId;
      }

      id = R.id.textName;
      TextView textName = rootView.findViewById(id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.textNote;
      TextView textNote = rootView.findViewById(id);
      if (textNote == null) {
        break missingId;
      }

      id = R.id.textQuantity;
      TextView textQuantity = rootView.findViewById(id);
      if (textQuantity == null) {
        break missingId;
      }

      return new RowItemSaleSplitBinding((RelativeLayout) rootView, holderLayout, llrow, textName,
          textNote, textQuantity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
