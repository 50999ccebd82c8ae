/*
 * Binds the cash register content layout, giving access to its LinearLayout root and a
 * RecyclerView. bind requires only the recyclerView ID. It fills contentCustomer from the root
 * itself, so rootView and contentCustomer refer to the same object.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ContentCashRegisterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Not looked up by ID: bind assigns the root view here.
   */
  @NonNull
  public final LinearLayout contentCustomer;

  @NonNull
  public final RecyclerView recyclerView;

  public ContentCashRegisterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentCustomer, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.contentCustomer = contentCustomer;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentCashRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentCashRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added with addView when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.content_cash_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentCashRegisterBinding bind(@NonNull View rootView) {
    // The root is cast before any lookup, so a root of another type throws a ClassCastException
    // even before recyclerView is checked.
    LinearLayout contentCustomer = (LinearLayout) rootView;

    int id;
    missingId: {
      // This is the only required child. If it is absent, the exception names recyclerView.
      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ContentCashRegisterBinding((LinearLayout) rootView, contentCustomer, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
