/*
 * Gives typed access to the views of the product list dialog layout: a RelativeLayout root with
 * close and search buttons, a SearchView, a ListView with an empty-state TextView, and a
 * HorizontalScrollView with a LinearLayout. inflate creates the tree from the layout resource and
 * passes it to bind. bind finds all eight views and only then builds the binding, and getRoot
 * returns that same root view afterwards.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class FragmentDialogProductListBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView empty;

  @NonNull
  public final ListView listView;

  @NonNull
  public final RelativeLayout ll;

  @NonNull
  public final HorizontalScrollView pager;

  @NonNull
  public final LinearLayout pagerll;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final SearchView searchView;

  /**
   * Takes the views bind has already found; it checks nothing itself, so calling it directly
   * bypasses the missing-view check.
   */
  public FragmentDialogProductListBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton closeButton, @NonNull TextView empty, @NonNull ListView listView,
      @NonNull RelativeLayout ll, @NonNull HorizontalScrollView pager,
      @NonNull LinearLayout pagerll, @NonNull ImageButton searchButton,
      @NonNull SearchView searchView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.empty = empty;
    this.listView = listView;
    this.ll = ll;
    this.pager = pager;
    this.pagerll = pagerll;
    this.searchButton = searchButton;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogProductListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dialog_product_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogProductListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run in field order, and each assigns id before searching, so when one returns
    // null the break leaves id naming that view. For example, if closeButton and empty are found
    // but listView is not, the exception names listView's id and the remaining five views are
    // never searched.
    missingId: {
      ImageButton closeButton = rootView.findViewById(id = R.id.closeButton);
      if (closeButton == null) {
        break missingId;
      }

      TextView empty = rootView.findViewById(id = R.id.empty);
      if (empty == null) {
        break missingId;
      }

      ListView listView = rootView.findViewById(id = R.id.listView);
      if (listView == null) {
        break missingId;
      }

      RelativeLayout ll = rootView.findViewById(id = R.id.ll);
      if (ll == null) {
        break missingId;
      }

      HorizontalScrollView pager = rootView.findViewById(id = R.id.pager);
      if (pager == null) {
        break missingId;
      }

      LinearLayout pagerll = rootView.findViewById(id = R.id.pagerll);
      if (pagerll == null) {
        break missingId;
      }

      ImageButton searchButton = rootView.findViewById(id = R.id.searchButton);
      if (searchButton == null) {
        break missingId;
      }

      SearchView searchView = rootView.findViewById(id = R.id.searchView);
      if (searchView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root type makes this
      // throw ClassCastException rather than the missing-view exception.
      return new FragmentDialogProductListBinding((RelativeLayout) rootView, closeButton, empty,
          listView, ll, pager, pagerll, searchButton, searchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
