/*
 * Binds the content_employee_management layout: a LinearLayout root holding a TextView and a
 * RecyclerView found by ID. inflate always ends in bind, which exposes the root twice, as
 * rootLinearLayout and contentCustomer, and throws when either child ID is absent.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ContentEmployeeManagementBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLinearLayout;

  /**
   * The same object as rootLinearLayout; bind fills both from the root view.
   */
  @NonNull
  public final LinearLayout contentCustomer;

  @NonNull
  public final TextView empty;

  @NonNull
  public final RecyclerView recyclerView;

  public ContentEmployeeManagementBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentCustomer, @NonNull TextView empty,
      @NonNull RecyclerView recyclerView) {
    this.rootLinearLayout = rootView;
    this.contentCustomer = contentCustomer;
    this.empty = empty;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLinearLayout;
  }

  @NonNull
  public static ContentEmployeeManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentEmployeeManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_employee_management, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null or addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentEmployeeManagementBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is reused rather than looked up; a root of another type throws ClassCastException
      // before any ID is checked.
      LinearLayout contentCustomer = (LinearLayout) rootView;

      id = R.id.empty;
      TextView empty = rootView.findViewById(id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ContentEmployeeManagementBinding((LinearLayout) rootView, contentCustomer, empty,
          recyclerView);
    }
    // Reached only by a break; the RecyclerView is not searched for when the TextView is missing,
    // so the message names R.id.empty even if both are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
