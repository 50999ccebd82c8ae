/*
 * Wraps the views of the category entry dialog layout as typed fields. inflate builds the layout
 * and passes its root to bind, which looks up each required child by ID and then builds the
 * holder; getRoot returns the top ScrollView. If any child cannot be found, bind throws a
 * NullPointerException naming that resource, so callers get either a full set of non-null views or
 * no object at all.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.android.ui.views.ColorChooser;
import com.valnedex.pos.R;

import me.originqiu.library.EditTag;

public final class FragmentDialogCategoryEntryBinding implements ViewBinding {
  @NonNull
  public final ScrollView root;

  @NonNull
  public final EditTag categoryTag;

  @NonNull
  public final ColorChooser colorSpectrum;

  @NonNull
  public final EditText fieldName;

  @NonNull
  public final EditText fieldOrder;

  @NonNull
  public final LinearLayout iconSelector;

  @NonNull
  public final LinearLayout iconSelector2;

  @NonNull
  public final LinearLayout iconSelector3;

  @NonNull
  public final Spinner parentCategorySpinner;

  /**
   * Stores the views as given without checking them; only bind checks that none is null before
   * calling this.
   */
  public FragmentDialogCategoryEntryBinding(@NonNull ScrollView root,
      @NonNull EditTag categoryTag, @NonNull ColorChooser colorSpectrum,
      @NonNull EditText fieldName, @NonNull EditText fieldOrder,
      @NonNull LinearLayout iconSelector, @NonNull LinearLayout iconSelector2,
      @NonNull LinearLayout iconSelector3, @NonNull Spinner parentCategorySpinner) {
    this.root = root;
    this.categoryTag = categoryTag;
    this.colorSpectrum = colorSpectrum;
    this.fieldName = fieldName;
    this.fieldOrder = fieldOrder;
    this.iconSelector = iconSelector;
    this.iconSelector2 = iconSelector2;
    this.iconSelector3 = iconSelector3;
    this.parentCategorySpinner = parentCategorySpinner;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static FragmentDialogCategoryEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogCategoryEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and then adds the view itself, so bind always receives
    // the layout's own root rather than the parent. When attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_dialog_category_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogCategoryEntryBinding bind(@NonNull View rootView) {
    // Holds the last ID looked up, so after a break it names the missing view for the error
    // message.
    int id;
    // Each failed lookup breaks out of this block, skipping the constructor and falling through to
    // the error path. Lookups run in a fixed order and the first missing one wins: if field_order
    // is absent, id ends as R.id.field_order and the icon selectors are never looked up.
    missingId: {
      id = R.id.categoryTag;
      EditTag categoryTag = rootView.findViewById(id);
      if (categoryTag == null) {
        break missingId;
      }

      id = R.id.colorSpectrum;
      ColorChooser colorSpectrum = rootView.findViewById(id);
      if (colorSpectrum == null) {
        break missingId;
      }

      id = R.id.field_name;
      EditText fieldName = rootView.findViewById(id);
      if (fieldName == null) {
        break missingId;
      }

      id = R.id.field_order;
      EditText fieldOrder = rootView.findViewById(id);
      if (fieldOrder == null) {
        break missingId;
      }

      id = R.id.icon_selector;
      LinearLayout iconSelector = rootView.findViewById(id);
      if (iconSelector == null) {
        break missingId;
      }

      id = R.id.icon_selector2;
      LinearLayout iconSelector2 = rootView.findViewById(id);
      if (iconSelector2 == null) {
        break missingId;
      }

      id = R.id.icon_selector3;
      LinearLayout iconSelector3 = rootView.findViewById(id);
      if (iconSelector3 == null) {
        break missingId;
      }

      id = R.id.parentCategorySpinner;
      Spinner parentCategorySpinner = rootView.findViewById(id);
      if (parentCategorySpinner == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ScrollView; any other root type throws
      // ClassCastException here.
      return new FragmentDialogCategoryEntryBinding((ScrollView) rootView, categoryTag,
          colorSpectrum, fieldName, fieldOrder, iconSelector, iconSelector2, iconSelector3,
          parentCategorySpinner);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
