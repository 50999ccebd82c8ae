/*
 * Gives typed access to the views of the row_transaction_item layout, whose root is a FrameLayout.
 * inflate builds the layout, adds it to the parent only when asked, and then calls bind. bind
 * requires six text children, checked in a fixed order, and throws with the resource name of the
 * first one missing. The root also serves as the transaction card view, so two fields share one
 * object.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class RowTransactionItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView receiptNote;

  @NonNull
  public final TextView receiptNumber;

  @NonNull
  public final TextView receiptQuantity;

  @NonNull
  public final TextView receiptTagList;

  @NonNull
  public final TextView receiptTime;

  @NonNull
  public final TextView receiptTotal;

  /**
   * The same object as rootView; bind takes it from the root rather than looking up a child.
   */
  @NonNull
  public final FrameLayout transactionCardView;

  public RowTransactionItemBinding(@NonNull FrameLayout rootView, @NonNull TextView receiptNote,
      @NonNull TextView receiptNumber, @NonNull TextView receiptQuantity,
      @NonNull TextView receiptTagList, @NonNull TextView receiptTime,
      @NonNull TextView receiptTotal, @NonNull FrameLayout transactionCardView) {
    this.rootView = rootView;
    this.receiptNote = receiptNote;
    this.receiptNumber = receiptNumber;
    this.receiptQuantity = receiptQuantity;
    this.receiptTagList = receiptTagList;
    this.receiptTime = receiptTime;
    this.receiptTotal = receiptTotal;
    this.transactionCardView = transactionCardView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTransactionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and attachToParent false, the caller must attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTransactionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching but with the parent, so the root's layout params come from that
    // parent. The explicit addView then attaches it only on request, and a null parent there
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.row_transaction_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTransactionItemBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; after a break, it identifies the first missing text view.
    int id;
    missingId: {
      id = R.id.receiptNote;
      TextView receiptNote = (TextView) rootView.findViewById(id);
      if (receiptNote == null) {
        break missingId;
      }

      id = R.id.receiptNumber;
      TextView receiptNumber = (TextView) rootView.findViewById(id);
      if (receiptNumber == null) {
        break missingId;
      }

      id = R.id.receiptQuantity;
      TextView receiptQuantity = (TextView) rootView.findViewById(id);
      if (receiptQuantity == null) {
        break missingId;
      }

      id = R.id.receiptTagList;
      TextView receiptTagList = (TextView) rootView.findViewById(id);
      if (receiptTagList == null) {
        break missingId;
      }

      id = R.id.receiptTime;
      TextView receiptTime = (TextView) rootView.findViewById(id);
      if (receiptTime == null) {
        break missingId;
      }

      id = R.id.receiptTotal;
      TextView receiptTotal = (TextView) rootView.findViewById(id);
      if (receiptTotal == null) {
        break missingId;
      }

      // Cast only after all six children are found; a root that is not a FrameLayout throws
      // ClassCastException here.
      FrameLayout transactionCardView = (FrameLayout) rootView;

      return new RowTransactionItemBinding((FrameLayout) rootView, receiptNote, receiptNumber,
          receiptQuantity, receiptTagList, receiptTime, receiptTotal, transactionCardView);
    }
    // Only a break reaches this line; the id is turned into its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
