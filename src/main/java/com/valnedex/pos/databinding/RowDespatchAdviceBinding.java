/*
 * Wraps a row_despatch_advice view tree in an object with typed fields for its RelativeLayout root
 * and the llrow, textInvoiceNumber, textNote and textTitle children. Both inflate overloads
 * produce a root view and pass it to bind. bind resolves each child by ID and builds the instance
 * only when all of them are found. holderLayout is not looked up; it is the root itself, so
 * holderLayout and rootView point to one object.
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

public final class RowDespatchAdviceBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout holderLayout;

  @NonNull
  public final LinearLayout llrow;

  @NonNull
  public final TextView textInvoiceNumber;

  @NonNull
  public final TextView textNote;

  @NonNull
  public final TextView textTitle;

  public RowDespatchAdviceBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout holderLayout, @NonNull LinearLayout llrow,
      @NonNull TextView textInvoiceNumber, @NonNull TextView textNote,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.holderLayout = holderLayout;
    this.llrow = llrow;
    this.textInvoiceNumber = textInvoiceNumber;
    this.textNote = textNote;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDespatchAdviceBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is created detached, and the inflater applies no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDespatchAdviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly, so the root view is what reaches bind. The parent, when
    // given, only supplies layout params until addView below, and that call needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.row_despatch_advice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDespatchAdviceBinding bind(@NonNull View rootView) {
    // The first required child view that is missing is reported by its resource name.
    int id;
    missingId: {
      // A root that is not a RelativeLayout throws ClassCastException here, before any child
      // lookup.
      RelativeLayout holderLayout = (RelativeLayout) rootView;

      // id is set before each lookup, so after a break it names the absent child; with llrow
      // present and textNote absent, the message names textNote.
      id = R.id.llrow;
      LinearLayout llrow = rootView.findViewById(id);
      if (llrow == null) {
        break missingId;
      }

      id = R.id.textInvoiceNumber;
      TextView textInvoiceNumber = rootView.findViewById(id);
      if (textInvoiceNumber == null) {
        break missingId;
      }

      id = R.id.textNote;
      TextView textNote = rootView.findViewById(id);
      if (textNote == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      return new RowDespatchAdviceBinding((RelativeLayout) rootView, holderLayout, llrow,
          textInvoiceNumber, textNote, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
