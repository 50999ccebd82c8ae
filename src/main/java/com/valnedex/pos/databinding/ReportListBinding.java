/*
 * Holds typed references to the views of the report_list layout so callers avoid repeated lookups.
 * Both inflate overloads build the view tree and hand its root to bind, which looks each view up
 * by ID. Views that are absent stay null instead of causing an exception, so callers must
 * null-check all three fields.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ReportListBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @Nullable
  public final FrameLayout reportDetailContainer;

  @Nullable
  public final RecyclerView reportList;

  @Nullable
  public final RecyclerView reportList1;

  public ReportListBinding(@NonNull View rootView, @Nullable FrameLayout reportDetailContainer,
      @Nullable RecyclerView reportList, @Nullable RecyclerView reportList1) {
    this.rootView = rootView;
    this.reportDetailContainer = reportDetailContainer;
    this.reportList = reportList;
    this.reportList1 = reportList1;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the new root rather than parent,
    // while a non-null parent still supplies layout params; attaching is then done by hand.
    View root = inflater.inflate(R.layout.report_list, parent, false);
    // Passing true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportListBinding bind(@NonNull View rootView) {
    // All views are optional here, so missing ones are passed on as null.
    int id;
    id = R.id.report_detail_container;
    // findViewById searches rootView and its descendants, and a null result is stored as it is.
    FrameLayout reportDetailContainer = rootView.findViewById(id);

    id = R.id.report_list;
    RecyclerView reportList = rootView.findViewById(id);

    id = R.id.report_list;
    RecyclerView reportList1 = rootView.findViewById(id);

    return new ReportListBinding(rootView, reportDetailContainer, reportList, reportList1);
  }
}
