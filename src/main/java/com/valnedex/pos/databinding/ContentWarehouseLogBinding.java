/*
 * Binds the content_warehouse_log layout: a LinearLayout root holding a card, a list, a search
 * field and a tooltip. inflate creates the tree from the layout resource and optionally adds it to
 * a parent, then delegates to bind. bind resolves the four children by id in field order, and
 * either returns a binding with all of them set or throws with the name of the first one missing.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.android.ui.views.TooltipCardView;
import com.valnedex.pos.R;

public final class ContentWarehouseLogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TooltipCardView tooltip;

  public ContentWarehouseLogBinding(@NonNull LinearLayout rootView, @NonNull CardView cardView,
      @NonNull ListView listView, @NonNull SearchView searchView,
      @NonNull TooltipCardView tooltip) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.listView = listView;
    this.searchView = searchView;
    this.tooltip = tooltip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentWarehouseLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentWarehouseLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets a non-null parent supply layout parameters without
    // attaching. addView below attaches only on request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.content_warehouse_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentWarehouseLogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // card_view is checked first, so if it and searchView are both absent, the message names
    // card_view.
    missingId: {
      id = R.id.card_view;
      CardView cardView = (CardView) rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = (ListView) rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.searchView;
      // The cast targets the AppCompat SearchView, so the layout must declare that class or a
      // subclass. A platform android.widget.SearchView under this id would throw
      // ClassCastException.
      SearchView searchView = (SearchView) rootView.findViewById(id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.tooltip;
      TooltipCardView tooltip = (TooltipCardView) rootView.findViewById(id);
      if (tooltip == null) {
        break missingId;
      }

      // The root cast is unchecked, so a root other than a LinearLayout fails with
      // ClassCastException rather than the missing-view error.
      return new ContentWarehouseLogBinding((LinearLayout) rootView, cardView, listView, searchView,
          tooltip);
    }
    // Reached only after a break, with id still holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
