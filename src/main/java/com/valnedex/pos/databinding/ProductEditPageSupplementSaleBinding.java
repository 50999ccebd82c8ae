/*
 * Holds final references to a CoordinatorLayout root and eleven views found inside it, among them
 * two Spinners, a FloatingActionButton, a SwitchCompat, a CardView, a TooltipCardView, a
 * ProgressBar and a TextInputLayout. Both inflate methods create
 * R.layout.product_edit_page_supplement_sale and forward the root to bind. bind resolves every id
 * in a fixed order and builds the instance only when all eleven exist. The first absent id ends
 * the search and is reported by name in a NullPointerException.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.valnedex.android.ui.views.TooltipCardView;
import com.valnedex.pos.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

public final class ProductEditPageSupplementSaleBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootCoordinatorLayout;

  @NonNull
  public final Spinner categorySpinner;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final EditText fieldText;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final TooltipCardView premiumTooltip;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView supplementHintTextview;

  @NonNull
  public final Spinner supplementTypeSpinner;

  @NonNull
  public final CardView supplementalSaleCardView;

  @NonNull
  public final SwitchCompat switchSupplementalSale;

  @NonNull
  public final TextInputLayout tilText;

  public ProductEditPageSupplementSaleBinding(@NonNull CoordinatorLayout rootCoordinatorLayout,
      @NonNull Spinner categorySpinner, @NonNull FloatingActionButton fab,
      @NonNull EditText fieldText, @NonNull LinearLayout ll,
      @NonNull TooltipCardView premiumTooltip, @NonNull ProgressBar progressBar,
      @NonNull TextView supplementHintTextview, @NonNull Spinner supplementTypeSpinner,
      @NonNull CardView supplementalSaleCardView, @NonNull SwitchCompat switchSupplementalSale,
      @NonNull TextInputLayout tilText) {
    this.rootCoordinatorLayout = rootCoordinatorLayout;
    this.categorySpinner = categorySpinner;
    this.fab = fab;
    this.fieldText = fieldText;
    this.ll = ll;
    this.premiumTooltip = premiumTooltip;
    this.progressBar = progressBar;
    this.supplementHintTextview = supplementHintTextview;
    this.supplementTypeSpinner = supplementTypeSpinner;
    this.supplementalSaleCardView = supplementalSaleCardView;
    this.switchSupplementalSale = switchSupplementalSale;
    this.tilText = tilText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootCoordinatorLayout;
  }

  @NonNull
  public static ProductEditPageSupplementSaleBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is created detached, with no parent to build
    // layout params from; the caller must place it in a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductEditPageSupplementSaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the return value is this layout's own CoordinatorLayout, which bind
    // needs to cast; if true were passed with a parent, inflate would return the parent instead.
    // The separate addView gives the same attachment.
    View root = inflater.inflate(R.layout.product_edit_page_supplement_sale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductEditPageSupplementSaleBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // The lookups run in field order, and a break skips every later lookup, so only the first
    // missing id is ever reported. Example: if the layout lacked field_text, id would hold
    // R.id.field_text, only category_spinner and fab would have been searched, and the exception
    // would name field_text even if tilText were missing too.
    missingId: {
      id = R.id.category_spinner;
      // findViewById searches rootView and all its descendants, so these views may sit at any
      // depth. A view of a different class under the same id makes the assignment throw
      // ClassCastException instead of taking the break.
      Spinner categorySpinner = rootView.findViewById(id);
      if (categorySpinner == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = rootView.findViewById(id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.field_text;
      EditText fieldText = rootView.findViewById(id);
      if (fieldText == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = rootView.findViewById(id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.premiumTooltip;
      TooltipCardView premiumTooltip = rootView.findViewById(id);
      if (premiumTooltip == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.supplement_hint_textview;
      TextView supplementHintTextview = rootView.findViewById(id);
      if (supplementHintTextview == null) {
        break missingId;
      }

      id = R.id.supplement_type_spinner;
      Spinner supplementTypeSpinner = rootView.findViewById(id);
      if (supplementTypeSpinner == null) {
        break missingId;
      }

      id = R.id.supplementalSaleCardView;
      CardView supplementalSaleCardView = rootView.findViewById(id);
      if (supplementalSaleCardView == null) {
        break missingId;
      }

      id = R.id.switchSupplementalSale;
      SwitchCompat switchSupplementalSale = rootView.findViewById(id);
      if (switchSupplementalSale == null) {
        break missingId;
      }

      id = R.id.tilText;
      TextInputLayout tilText = rootView.findViewById(id);
      if (tilText == null) {
        break missingId;
      }

      // The root cast assumes the top view is a CoordinatorLayout; bind on any other kind of view
      // that happens to contain all eleven ids throws ClassCastException here.
      return new ProductEditPageSupplementSaleBinding((CoordinatorLayout) rootView, categorySpinner,
          fab, fieldText, ll, premiumTooltip, progressBar, supplementHintTextview,
          supplementTypeSpinner, supplementalSaleCardView, switchSupplementalSale, tilText);
    }
    // getResourceName yields the full package:type/entry form of the id, so the message shows a
    // readable name ending in something like id/tilText rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
