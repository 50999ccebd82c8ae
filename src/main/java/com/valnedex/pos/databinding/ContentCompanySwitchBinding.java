/*
 * Binds the company switch content: a RelativeLayout root with an empty-state text, a RecyclerView
 * and a TooltipCardView. bind casts the root first and stores it in contentCompanySwitch, so that
 * field and rootView are the same object. It then checks the three child IDs in order and throws a
 * NullPointerException naming the first one not found.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.android.ui.views.TooltipCardView;
import com.valnedex.pos.R;

public final class ContentCompanySwitchBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout contentCompanySwitch;

  @NonNull
  public final TextView empty;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * bind casts the view found under the tooltip ID to TooltipCardView, so a view of another type
   * with that ID throws a ClassCastException.
   */
  @NonNull
  public final TooltipCardView tooltip;

  public ContentCompanySwitchBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentCompanySwitch, @NonNull TextView empty,
      @NonNull RecyclerView recyclerView, @NonNull TooltipCardView tooltip) {
    this.rootView = rootView;
    this.contentCompanySwitch = contentCompanySwitch;
    this.empty = empty;
    this.recyclerView = recyclerView;
    this.tooltip = tooltip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentCompanySwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentCompanySwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added through addView when attachToParent is true, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.content_company_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentCompanySwitchBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a RelativeLayout fails here before
    // the child IDs are checked.
    RelativeLayout contentCompanySwitch = (RelativeLayout) rootView;

    int id;
    // id is reassigned before each lookup. For example, if only tooltip is missing, the empty and
    // recyclerView checks pass and the exception names tooltip.
    missingId: {
      id = R.id.empty;
      TextView empty = (TextView) rootView.findViewById(id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tooltip;
      TooltipCardView tooltip = (TooltipCardView) rootView.findViewById(id);
      if (tooltip == null) {
        break missingId;
      }

      return new ContentCompanySwitchBinding((RelativeLayout) rootView, contentCompanySwitch, empty,
          recyclerView, tooltip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
