/*
 * Holds direct references to the views of the product_edit_page_basics layout, so callers read
 * them as fields instead of searching the view tree each time. Both inflate overloads lead to
 * bind. bind looks up each required child ID under the given root in a fixed order, then either
 * builds the binding from all of them or throws on the first one that is absent. The constructor
 * only stores what bind found, so the root and every field come from one view tree and stay fixed
 * for the binding's lifetime. getRoot returns the top view for placing on screen or in a
 * container.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.android.ui.views.ColorChooser;
import com.valnedex.android.ui.views.CustomEditTag;
import com.valnedex.pos.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Implements ViewBinding, so code that only knows that interface can still reach the top view
 * through getRoot.
 */
public final class ProductEditPageBasicsBinding implements ViewBinding {
  /**
   * The view that was passed to bind, cast to ScrollView; every other field is found by an ID
   * lookup under it.
   */
  @NonNull
  public final ScrollView rootScrollView;

  @NonNull
  public final ImageButton buttonBarcode;

  @NonNull
  public final ImageButton buttonClassificationPicker;

  @NonNull
  public final ImageButton buttonPhoto;

  @NonNull
  public final ImageButton buttonTagPicker;

  @NonNull
  public final ImageButton buttonWeightEan;

  @NonNull
  public final ColorChooser colorSpectrum;

  @NonNull
  public final EditText fieldBarcode;

  @NonNull
  public final EditText fieldDesc;

  @NonNull
  public final EditText fieldEan;

  @NonNull
  public final CustomEditTag fieldEditTag;

  @NonNull
  public final EditText fieldSku;

  @NonNull
  public final EditText fieldSortOrder;

  @NonNull
  public final EditText fieldUpc;

  @NonNull
  public final TextView nextpluTextview;

  @NonNull
  public final TextInputLayout nodeSortLayout;

  @NonNull
  public final ImageView productPhoto;

  @NonNull
  public final TextInputLayout textInputEanLayout;

  @NonNull
  public final TextInputLayout textInputLayout;

  @NonNull
  public final TextInputLayout textInputUpc;

  @NonNull
  public final Spinner typeCondition;

  @NonNull
  public final Spinner typeSpinner;

  @NonNull
  public final TextView typeSpinnerDesc;

  /**
   * Takes views that are already resolved and checks nothing; the NonNull annotations state the
   * contract, and bind keeps it by rejecting any null lookup before calling here. A direct caller
   * must pass views from the same tree, or getRoot and the fields will disagree.
   */
  public ProductEditPageBasicsBinding(@NonNull ScrollView rootScrollView,
      @NonNull ImageButton buttonBarcode, @NonNull ImageButton buttonClassificationPicker,
      @NonNull ImageButton buttonPhoto, @NonNull ImageButton buttonTagPicker,
      @NonNull ImageButton buttonWeightEan, @NonNull ColorChooser colorSpectrum,
      @NonNull EditText fieldBarcode, @NonNull EditText fieldDesc, @NonNull EditText fieldEan,
      @NonNull CustomEditTag fieldEditTag, @NonNull EditText fieldSku,
      @NonNull EditText fieldSortOrder, @NonNull EditText fieldUpc, @NonNull TextView nextpluTextview,
      @NonNull TextInputLayout nodeSortLayout, @NonNull ImageView productPhoto,
      @NonNull TextInputLayout textInputEanLayout, @NonNull TextInputLayout textInputLayout,
      @NonNull TextInputLayout textInputUpc, @NonNull Spinner typeCondition,
      @NonNull Spinner typeSpinner, @NonNull TextView typeSpinnerDesc) {
    this.rootScrollView = rootScrollView;
    this.buttonBarcode = buttonBarcode;
    this.buttonClassificationPicker = buttonClassificationPicker;
    this.buttonPhoto = buttonPhoto;
    this.buttonTagPicker = buttonTagPicker;
    this.buttonWeightEan = buttonWeightEan;
    this.colorSpectrum = colorSpectrum;
    this.fieldBarcode = fieldBarcode;
    this.fieldDesc = fieldDesc;
    this.fieldEan = fieldEan;
    this.fieldEditTag = fieldEditTag;
    this.fieldSku = fieldSku;
    this.fieldSortOrder = fieldSortOrder;
    this.fieldUpc = fieldUpc;
    this.nextpluTextview = nextpluTextview;
    this.nodeSortLayout = nodeSortLayout;
    this.productPhoto = productPhoto;
    this.textInputEanLayout = textInputEanLayout;
    this.textInputLayout = textInputLayout;
    this.textInputUpc = textInputUpc;
    this.typeCondition = typeCondition;
    this.typeSpinner = typeSpinner;
    this.typeSpinnerDesc = typeSpinnerDesc;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootScrollView;
  }

  @NonNull
  public static ProductEditPageBasicsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_ attributes are not applied until the caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductEditPageBasicsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because with true the inflater would return
    // the parent instead of the layout root. Here the parent only supplies layout params, so bind
    // always receives the inflated root itself.
    View root = inflater.inflate(R.layout.product_edit_page_basics, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so a null parent combined with true fails here
      // with a NullPointerException before any binding exists.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductEditPageBasicsBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; after a break it still names the view that was not
    // found, and the code after the block turns it into the error message.
    int id;
    // Each lookup breaks out of this labelled block on null and skips the return, so the first
    // missing view stops the search and later IDs are never checked.
    missingId: {
      id = R.id.buttonBarcode;
      // findViewById returns whatever type the target variable has, so a view with this ID but of
      // another class throws ClassCastException here instead of breaking out.
      ImageButton buttonBarcode = rootView.findViewById(id);
      if (buttonBarcode == null) {
        break missingId;
      }

      id = R.id.buttonClassificationPicker;
      ImageButton buttonClassificationPicker = rootView.findViewById(id);
      if (buttonClassificationPicker == null) {
        break missingId;
      }

      id = R.id.buttonPhoto;
      ImageButton buttonPhoto = rootView.findViewById(id);
      if (buttonPhoto == null) {
        break missingId;
      }

      id = R.id.buttonTagPicker;
      ImageButton buttonTagPicker = rootView.findViewById(id);
      if (buttonTagPicker == null) {
        break missingId;
      }

      id = R.id.buttonWeightEan;
      ImageButton buttonWeightEan = rootView.findViewById(id);
      if (buttonWeightEan == null) {
        break missingId;
      }

      id = R.id.colorSpectrum;
      ColorChooser colorSpectrum = rootView.findViewById(id);
      if (colorSpectrum == null) {
        break missingId;
      }

      id = R.id.field_barcode;
      EditText fieldBarcode = rootView.findViewById(id);
      if (fieldBarcode == null) {
        break missingId;
      }

      id = R.id.field_desc;
      EditText fieldDesc = rootView.findViewById(id);
      if (fieldDesc == null) {
        break missingId;
      }

      id = R.id.field_ean;
      EditText fieldEan = rootView.findViewById(id);
      if (fieldEan == null) {
        break missingId;
      }

      id = R.id.field_edit_tag;
      CustomEditTag fieldEditTag = rootView.findViewById(id);
      if (fieldEditTag == null) {
        break missingId;
      }

      id = R.id.field_sku;
      EditText fieldSku = rootView.findViewById(id);
      if (fieldSku == null) {
        break missingId;
      }

      id = R.id.field_sort_order;
      EditText fieldSortOrder = rootView.findViewById(id);
      if (fieldSortOrder == null) {
        break missingId;
      }

      id = R.id.field_upc;
      EditText fieldUpc = rootView.findViewById(id);
      if (fieldUpc == null) {
        break missingId;
      }

      id = R.id.nextplu_textview;
      TextView nextpluTextview = rootView.findViewById(id);
      if (nextpluTextview == null) {
        break missingId;
      }

      id = R.id.node_sort_layout;
      TextInputLayout nodeSortLayout = rootView.findViewById(id);
      if (nodeSortLayout == null) {
        break missingId;
      }

      id = R.id.productPhoto;
      ImageView productPhoto = rootView.findViewById(id);
      if (productPhoto == null) {
        break missingId;
      }

      id = R.id.textInputEanLayout;
      TextInputLayout textInputEanLayout = rootView.findViewById(id);
      if (textInputEanLayout == null) {
        break missingId;
      }

      id = R.id.textInputLayout;
      TextInputLayout textInputLayout = rootView.findViewById(id);
      if (textInputLayout == null) {
        break missingId;
      }

      id = R.id.textInputUpc;
      TextInputLayout textInputUpc = rootView.findViewById(id);
      if (textInputUpc == null) {
        break missingId;
      }

      id = R.id.type_condition;
      Spinner typeCondition = rootView.findViewById(id);
      if (typeCondition == null) {
        break missingId;
      }

      id = R.id.type_spinner;
      Spinner typeSpinner = rootView.findViewById(id);
      if (typeSpinner == null) {
        break missingId;
      }

      id = R.id.type_spinner_desc;
      TextView typeSpinnerDesc = rootView.findViewById(id);
      if (typeSpinnerDesc == null) {
        break missingId;
      }

      // Reached only when all 22 child lookups succeeded; a root that is not a ScrollView still
      // fails here with ClassCastException, after every child was found.
      return new ProductEditPageBasicsBinding((ScrollView) rootView, buttonBarcode,
          buttonClassificationPicker, buttonPhoto, buttonTagPicker, buttonWeightEan, colorSpectrum,
          fieldBarcode, fieldDesc, fieldEan, fieldEditTag, fieldSku, fieldSortOrder, fieldUpc,
          nextpluTextview, nodeSortLayout, productPhoto, textInputEanLayout, textInputLayout,
          textInputUpc, typeCondition, typeSpinner, typeSpinnerDesc);
    }
    // getResourceName gives the full package:type/entry form. For example, if every view up to
    // fieldSku is found but field_sort_order is absent, id still equals R.id.field_sort_order and
    // the message ends with id/field_sort_order.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers are not forced to handle it, and a layout missing one of
    // these IDs fails at bind time rather than later through a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
