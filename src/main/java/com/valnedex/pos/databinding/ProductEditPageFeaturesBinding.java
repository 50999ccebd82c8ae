/*
 * Binds product_edit_page_features, rooted in a CoordinatorLayout, to six required children: an
 * image button, a floating action button, two spinners, a TooltipCardView and a ListView. inflate
 * builds the view and passes it to bind. bind searches each ID under the root in the same order as
 * the fields, then either constructs the binding or throws, naming the first ID it could not find.
 * The fields are final, so the binding always reflects the tree it was built from.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.valnedex.android.ui.views.TooltipCardView;
import com.valnedex.pos.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ProductEditPageFeaturesBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootCoordinatorLayout;

  @NonNull
  public final ImageButton addFeatureButton;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final Spinner newFeatureSpinner;

  @NonNull
  public final Spinner newFeatureValueSpinner;

  @NonNull
  public final TooltipCardView premiumTooltip;

  /**
   * Looked up by quick_notes_listView, an ID the groups page binding also uses; each bind searches
   * only its own root, so the two layouts do not interfere.
   */
  @NonNull
  public final ListView quickNotesListView;

  public ProductEditPageFeaturesBinding(@NonNull CoordinatorLayout rootCoordinatorLayout,
      @NonNull ImageButton addFeatureButton, @NonNull FloatingActionButton fab,
      @NonNull Spinner newFeatureSpinner, @NonNull Spinner newFeatureValueSpinner,
      @NonNull TooltipCardView premiumTooltip, @NonNull ListView quickNotesListView) {
    this.rootCoordinatorLayout = rootCoordinatorLayout;
    this.addFeatureButton = addFeatureButton;
    this.fab = fab;
    this.newFeatureSpinner = newFeatureSpinner;
    this.newFeatureValueSpinner = newFeatureValueSpinner;
    this.premiumTooltip = premiumTooltip;
    this.quickNotesListView = quickNotesListView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootCoordinatorLayout;
  }

  @NonNull
  public static ProductEditPageFeaturesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductEditPageFeaturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the layout root rather than the parent, which would
    // not be a CoordinatorLayout with these children.
    View root = inflater.inflate(R.layout.product_edit_page_features, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductEditPageFeaturesBinding bind(@NonNull View rootView) {
    // Left on the last ID tried, so after a break it identifies the missing view.
    int id;
    // A null lookup breaks out of this block past the return; no later ID is checked once one is
    // missing.
    missingId: {
      id = R.id.add_feature_button;
      ImageButton addFeatureButton = rootView.findViewById(id);
      if (addFeatureButton == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = rootView.findViewById(id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.newFeatureSpinner;
      Spinner newFeatureSpinner = rootView.findViewById(id);
      if (newFeatureSpinner == null) {
        break missingId;
      }

      id = R.id.newFeatureValueSpinner;
      Spinner newFeatureValueSpinner = rootView.findViewById(id);
      if (newFeatureValueSpinner == null) {
        break missingId;
      }

      id = R.id.premiumTooltip;
      TooltipCardView premiumTooltip = rootView.findViewById(id);
      if (premiumTooltip == null) {
        break missingId;
      }

      id = R.id.quick_notes_listView;
      ListView quickNotesListView = rootView.findViewById(id);
      if (quickNotesListView == null) {
        break missingId;
      }

      // All six children were found; a root of another class throws ClassCastException on this
      // cast.
      return new ProductEditPageFeaturesBinding((CoordinatorLayout) rootView, addFeatureButton, fab,
          newFeatureSpinner, newFeatureValueSpinner, premiumTooltip, quickNotesListView);
    }
    // For example, if newFeatureValueSpinner is absent, premiumTooltip and quick_notes_listView
    // are never searched, and the message names newFeatureValueSpinner's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
