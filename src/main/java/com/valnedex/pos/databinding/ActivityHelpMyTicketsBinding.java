/*
 * Binds the help-tickets layout, whose root is a CoordinatorLayout, to typed fields for its app
 * bar, floating action button, toolbar and collapsing toolbar layout. Callers either inflate the
 * layout through one of the two inflate methods, both of which end in bind, or pass an already
 * inflated root straight to bind. bind looks each child up by id in a fixed order. It returns a
 * binding with every field set only when all four views are found, and otherwise throws naming the
 * first id it could not find.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Wrapper class to hold all views of layout.
 */

@SuppressWarnings("all")
public final class ActivityHelpMyTicketsBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  /**
   * Stores the views as given without checking them; bind is the path that enforces the non-null
   * contract, so code calling this constructor directly must supply real views itself.
   */
  public ActivityHelpMyTicketsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull FloatingActionButton fab, @NonNull Toolbar toolbar,
      @NonNull CollapsingToolbarLayout toolbarLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.fab = fab;
    this.toolbar = toolbar;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpMyTicketsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the returned root has no parent layout params
    // and is left detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpMyTicketsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent is passed only so the root's layout params
    // are built for it, and attaching follows by hand. With attachToParent true, parent must be
    // non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_help_my_tickets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpMyTicketsBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = (AppBarLayout) rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a CoordinatorLayout; any other root type fails here
      // with a ClassCastException, after all four lookups have succeeded.
      return new ActivityHelpMyTicketsBinding((CoordinatorLayout) rootView, appBar, fab, toolbar,
          toolbarLayout);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry, for
    // example ending in id/fab when the button is absent; if app_bar and fab are both missing,
    // only app_bar is reported because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
