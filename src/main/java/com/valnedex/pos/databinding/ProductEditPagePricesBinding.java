/*
 * Binds the views of the product_edit_page_prices layout to typed, final fields, so callers reach
 * them without doing their own ID lookups. A caller either inflates the layout through one of the
 * two inflate methods, which both end in bind, or passes an already inflated view straight to
 * bind. bind searches the root for twenty-nine required views, one after another, and builds the
 * binding only when all of them are present. Otherwise it throws a NullPointerException that names
 * the first ID it could not find. The root must be a ScrollView, and every field is set once in
 * the constructor and never changed.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

/**
 * Holds one reference per bound view plus the root. Instances come from bind or from a caller that
 * passes every view to the public constructor, and the constructor checks none of its arguments.
 */
public final class ProductEditPagePricesBinding implements ViewBinding {
  /**
   * The layout's top view. bind gets it by casting the view it was given, so it is that same
   * object, not a child looked up by ID.
   */
  @NonNull
  public final ScrollView root;

  @NonNull
  public final ImageButton alcoholHelpButton;

  @NonNull
  public final CardView alcoholTaxCardview;

  @NonNull
  public final CheckBox allowPriceChangeCheckbox;

  @NonNull
  public final CheckBox allowPriceRequiresPriceEntryCheckbox;

  @NonNull
  public final ImageButton bonuspointsHelpButton;

  @NonNull
  public final CheckBox dailyPriceCheckbox;

  @NonNull
  public final CheckBox disallowPriceDiscountsCheckbox;

  @NonNull
  public final CheckBox ecommerceCheckbox;

  @NonNull
  public final CheckBox eetExemptCheckbox;

  @NonNull
  public final EditText fieldAlcoholTax;

  @NonNull
  public final EditText fieldBonus;

  @NonNull
  public final EditText fieldCredits;

  /**
   * The three with-VAT price fields (A, B and C) and the three without-VAT ones are six separate
   * EditTexts, each found under its own ID. This class sets no listeners on them, so it keeps no
   * pair in step with the other.
   */
  @NonNull
  public final EditText fieldPriceWithVatA;

  @NonNull
  public final EditText fieldPriceWithVatB;

  @NonNull
  public final EditText fieldPriceWithVatC;

  @NonNull
  public final EditText fieldPriceWithoutVatA;

  @NonNull
  public final EditText fieldPriceWithoutVatB;

  @NonNull
  public final EditText fieldPriceWithoutVatC;

  /**
   * A LinearLayout rather than an EditText. It is found under its own ID,
   * field_price_without_vat_c_row, apart from the fieldPriceWithoutVatC EditText, so a missing row
   * is reported even when the EditText is present.
   */
  @NonNull
  public final LinearLayout fieldPriceWithoutVatCRow;

  @NonNull
  public final EditText fieldPurchasePriceWithVat;

  @NonNull
  public final EditText fieldPurchasePriceWithoutVat;

  /**
   * Only groups A and B have name TextViews; group C has price fields but no name field in this
   * binding.
   */
  @NonNull
  public final TextView priceGroupNameA;

  @NonNull
  public final TextView priceGroupNameB;

  @NonNull
  public final LinearLayout priceGroupsLayout;

  @NonNull
  public final CheckBox togoVatStandardCheckbox;

  /**
   * This class attaches no adapter or listener to either spinner.
   */
  @NonNull
  public final Spinner unitsSpinner;

  @NonNull
  public final CheckBox vatExemptCheckbox;

  @NonNull
  public final Spinner vatSpinner;

  @NonNull
  public final CheckBox weightedCheckbox;

  public ProductEditPagePricesBinding(@NonNull ScrollView root,
      @NonNull ImageButton alcoholHelpButton, @NonNull CardView alcoholTaxCardview,
      @NonNull CheckBox allowPriceChangeCheckbox,
      @NonNull CheckBox allowPriceRequiresPriceEntryCheckbox,
      @NonNull ImageButton bonuspointsHelpButton, @NonNull CheckBox dailyPriceCheckbox,
      @NonNull CheckBox disallowPriceDiscountsCheckbox, @NonNull CheckBox ecommerceCheckbox,
      @NonNull CheckBox eetExemptCheckbox, @NonNull EditText fieldAlcoholTax,
      @NonNull EditText fieldBonus, @NonNull EditText fieldCredits,
      @NonNull EditText fieldPriceWithVatA, @NonNull EditText fieldPriceWithVatB,
      @NonNull EditText fieldPriceWithVatC, @NonNull EditText fieldPriceWithoutVatA,
      @NonNull EditText fieldPriceWithoutVatB, @NonNull EditText fieldPriceWithoutVatC,
      @NonNull LinearLayout fieldPriceWithoutVatCRow,
      @NonNull EditText fieldPurchasePriceWithVat,
      @NonNull EditText fieldPurchasePriceWithoutVat, @NonNull TextView priceGroupNameA,
      @NonNull TextView priceGroupNameB, @NonNull LinearLayout priceGroupsLayout,
      @NonNull CheckBox togoVatStandardCheckbox, @NonNull Spinner unitsSpinner,
      @NonNull CheckBox vatExemptCheckbox, @NonNull Spinner vatSpinner,
      @NonNull CheckBox weightedCheckbox) {
    this.root = root;
    this.alcoholHelpButton = alcoholHelpButton;
    this.alcoholTaxCardview = alcoholTaxCardview;
    this.allowPriceChangeCheckbox = allowPriceChangeCheckbox;
    this.allowPriceRequiresPriceEntryCheckbox = allowPriceRequiresPriceEntryCheckbox;
    this.bonuspointsHelpButton = bonuspointsHelpButton;
    this.dailyPriceCheckbox = dailyPriceCheckbox;
    this.disallowPriceDiscountsCheckbox = disallowPriceDiscountsCheckbox;
    this.ecommerceCheckbox = ecommerceCheckbox;
    this.eetExemptCheckbox = eetExemptCheckbox;
    this.fieldAlcoholTax = fieldAlcoholTax;
    this.fieldBonus = fieldBonus;
    this.fieldCredits = fieldCredits;
    this.fieldPriceWithVatA = fieldPriceWithVatA;
    this.fieldPriceWithVatB = fieldPriceWithVatB;
    this.fieldPriceWithVatC = fieldPriceWithVatC;
    this.fieldPriceWithoutVatA = fieldPriceWithoutVatA;
    this.fieldPriceWithoutVatB = fieldPriceWithoutVatB;
    this.fieldPriceWithoutVatC = fieldPriceWithoutVatC;
    this.fieldPriceWithoutVatCRow = fieldPriceWithoutVatCRow;
    this.fieldPurchasePriceWithVat = fieldPurchasePriceWithVat;
    this.fieldPurchasePriceWithoutVat = fieldPurchasePriceWithoutVat;
    this.priceGroupNameA = priceGroupNameA;
    this.priceGroupNameB = priceGroupNameB;
    this.priceGroupsLayout = priceGroupsLayout;
    this.togoVatStandardCheckbox = togoVatStandardCheckbox;
    this.unitsSpinner = unitsSpinner;
    this.vatExemptCheckbox = vatExemptCheckbox;
    this.vatSpinner = vatSpinner;
    this.weightedCheckbox = weightedCheckbox;
  }

  /**
   * Narrows ViewBinding's View return type to ScrollView through a covariant override, so callers
   * get the scroll view without casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes get no parent to be read against
   * until the view is added to a container.
   */
  @NonNull
  public static ProductEditPagePricesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always passes false to the inflater and adds the view itself when attachToParent is set. The
   * parent still supplies layout parameters for the root, and bind always receives the inflated
   * root rather than the parent, which the inflater would return if it attached. When
   * attachToParent is true, parent must not be null, or addView throws a NullPointerException.
   */
  @NonNull
  public static ProductEditPagePricesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.product_edit_page_prices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds the required IDs and whose own type is ScrollView.
   * findViewById searches the view and its descendants and returns null for an absent ID.
   */
  @NonNull
  public static ProductEditPagePricesBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported.
    int id;
    // Every failed lookup breaks straight to the error path below, and id keeps the last ID tried.
    // The single return inside is reached only after all twenty-nine lookups succeed, in
    // alphabetical order of ID, and that order decides which view is named when several are
    // missing.
    missingId: {
      id = R.id.alcohol_help_button;
      ImageButton alcoholHelpButton = rootView.findViewById(id);
      if (alcoholHelpButton == null) {
        break missingId;
      }

      id = R.id.alcohol_tax_cardview;
      CardView alcoholTaxCardview = rootView.findViewById(id);
      if (alcoholTaxCardview == null) {
        break missingId;
      }

      id = R.id.allow_price_change_checkbox;
      CheckBox allowPriceChangeCheckbox = rootView.findViewById(id);
      if (allowPriceChangeCheckbox == null) {
        break missingId;
      }

      id = R.id.allow_price_requires_price_entry_checkbox;
      CheckBox allowPriceRequiresPriceEntryCheckbox = rootView.findViewById(id);
      if (allowPriceRequiresPriceEntryCheckbox == null) {
        break missingId;
      }

      id = R.id.bonuspoints_help_button;
      ImageButton bonuspointsHelpButton = rootView.findViewById(id);
      if (bonuspointsHelpButton == null) {
        break missingId;
      }

      id = R.id.daily_price_checkbox;
      CheckBox dailyPriceCheckbox = rootView.findViewById(id);
      if (dailyPriceCheckbox == null) {
        break missingId;
      }

      id = R.id.disallow_price_discounts_checkbox;
      CheckBox disallowPriceDiscountsCheckbox = rootView.findViewById(id);
      if (disallowPriceDiscountsCheckbox == null) {
        break missingId;
      }

      id = R.id.ecommerce_checkbox;
      CheckBox ecommerceCheckbox = rootView.findViewById(id);
      if (ecommerceCheckbox == null) {
        break missingId;
      }

      id = R.id.eet_exempt_checkbox;
      CheckBox eetExemptCheckbox = rootView.findViewById(id);
      if (eetExemptCheckbox == null) {
        break missingId;
      }

      id = R.id.field_alcohol_tax;
      EditText fieldAlcoholTax = rootView.findViewById(id);
      if (fieldAlcoholTax == null) {
        break missingId;
      }

      id = R.id.field_bonus;
      EditText fieldBonus = rootView.findViewById(id);
      if (fieldBonus == null) {
        break missingId;
      }

      id = R.id.field_credits;
      EditText fieldCredits = rootView.findViewById(id);
      if (fieldCredits == null) {
        break missingId;
      }

      id = R.id.field_price_with_vat_a;
      EditText fieldPriceWithVatA = rootView.findViewById(id);
      if (fieldPriceWithVatA == null) {
        break missingId;
      }

      id = R.id.field_price_with_vat_b;
      EditText fieldPriceWithVatB = rootView.findViewById(id);
      if (fieldPriceWithVatB == null) {
        break missingId;
      }

      id = R.id.field_price_with_vat_c;
      EditText fieldPriceWithVatC = rootView.findViewById(id);
      if (fieldPriceWithVatC == null) {
        break missingId;
      }

      id = R.id.field_price_without_vat_a;
      EditText fieldPriceWithoutVatA = rootView.findViewById(id);
      if (fieldPriceWithoutVatA == null) {
        break missingId;
      }

      id = R.id.field_price_without_vat_b;
      EditText fieldPriceWithoutVatB = rootView.findViewById(id);
      if (fieldPriceWithoutVatB == null) {
        break missingId;
      }

      id = R.id.field_price_without_vat_c;
      EditText fieldPriceWithoutVatC = rootView.findViewById(id);
      if (fieldPriceWithoutVatC == null) {
        break missingId;
      }

      id = R.id.field_price_without_vat_c_row;
      LinearLayout fieldPriceWithoutVatCRow = rootView.findViewById(id);
      if (fieldPriceWithoutVatCRow == null) {
        break missingId;
      }

      id = R.id.field_purchase_price_with_vat;
      EditText fieldPurchasePriceWithVat = rootView.findViewById(id);
      if (fieldPurchasePriceWithVat == null) {
        break missingId;
      }

      id = R.id.field_purchase_price_without_vat;
      EditText fieldPurchasePriceWithoutVat = rootView.findViewById(id);
      if (fieldPurchasePriceWithoutVat == null) {
        break missingId;
      }

      id = R.id.price_group_name_a;
      TextView priceGroupNameA = rootView.findViewById(id);
      if (priceGroupNameA == null) {
        break missingId;
      }

      id = R.id.price_group_name_b;
      TextView priceGroupNameB = rootView.findViewById(id);
      if (priceGroupNameB == null) {
        break missingId;
      }

      id = R.id.price_groups_layout;
      LinearLayout priceGroupsLayout = rootView.findViewById(id);
      if (priceGroupsLayout == null) {
        break missingId;
      }

      id = R.id.togo_vat_standard_checkbox;
      CheckBox togoVatStandardCheckbox = rootView.findViewById(id);
      if (togoVatStandardCheckbox == null) {
        break missingId;
      }

      id = R.id.units_spinner;
      Spinner unitsSpinner = rootView.findViewById(id);
      if (unitsSpinner == null) {
        break missingId;
      }

      id = R.id.vat_exempt_checkbox;
      CheckBox vatExemptCheckbox = rootView.findViewById(id);
      if (vatExemptCheckbox == null) {
        break missingId;
      }

      id = R.id.vat_spinner;
      Spinner vatSpinner = rootView.findViewById(id);
      if (vatSpinner == null) {
        break missingId;
      }

      id = R.id.weighted_checkbox;
      CheckBox weightedCheckbox = rootView.findViewById(id);
      if (weightedCheckbox == null) {
        break missingId;
      }

      // The cast runs only after all lookups pass, so a root of the wrong type fails with
      // ClassCastException instead of the missing-view error.
      return new ProductEditPagePricesBinding((ScrollView) rootView, alcoholHelpButton,
          alcoholTaxCardview, allowPriceChangeCheckbox, allowPriceRequiresPriceEntryCheckbox,
          bonuspointsHelpButton, dailyPriceCheckbox, disallowPriceDiscountsCheckbox,
          ecommerceCheckbox, eetExemptCheckbox, fieldAlcoholTax, fieldBonus, fieldCredits,
          fieldPriceWithVatA, fieldPriceWithVatB, fieldPriceWithVatC, fieldPriceWithoutVatA,
          fieldPriceWithoutVatB, fieldPriceWithoutVatC, fieldPriceWithoutVatCRow,
          fieldPurchasePriceWithVat, fieldPurchasePriceWithoutVat, priceGroupNameA, priceGroupNameB,
          priceGroupsLayout, togoVatStandardCheckbox, unitsSpinner, vatExemptCheckbox, vatSpinner,
          weightedCheckbox);
    }
    // Turns the failing ID into its full resource name for the message. For example, if
    // field_alcohol_tax was found but field_bonus was not, id still holds R.id.field_bonus and the
    // message ends with a name of the form package:id/field_bonus.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
