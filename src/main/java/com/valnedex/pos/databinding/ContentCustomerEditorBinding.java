/*
 * Gives typed, ready-made references to the views of the customer editor layout, so callers need
 * no repeated lookups. An instance comes from one of the inflate methods or from bind. The inflate
 * methods build R.layout.content_customer_editor and pass its root to bind, while bind can also be
 * used on a view that is already inflated. bind finds each required child by id in a fixed order
 * and builds the binding only if every lookup succeeds. The first missing id ends the search and
 * is reported by its resource name in a NullPointerException.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

/**
 * All fields are final and set once by the constructor, so a binding always points at the views it
 * was built with; getRoot satisfies ViewBinding by returning the top LinearLayout.
 */
public final class ContentCustomerEditorBinding implements ViewBinding {
  /**
   * bind casts whatever root it receives to LinearLayout, so this field can only hold that type; a
   * layout whose top element is another type fails with ClassCastException before any lookup.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CardView cashBalanceCardView;

  @NonNull
  public final TextView cashBalanceCredit;

  /**
   * Holds the same object as rootView, because bind takes it from the root itself rather than from
   * a findViewById lookup.
   */
  @NonNull
  public final LinearLayout contentCustomerEditor;

  @NonNull
  public final EditText etIco;

  @NonNull
  public final EditText fieldBankAccount;

  @NonNull
  public final EditText fieldBarcode;

  @NonNull
  public final EditText fieldCity;

  @NonNull
  public final EditText fieldCompany;

  @NonNull
  public final EditText fieldCreditAccount;

  @NonNull
  public final EditText fieldDic;

  @NonNull
  public final EditText fieldDiscount;

  @NonNull
  public final EditText fieldEmail;

  @NonNull
  public final EditText fieldFirstName;

  @NonNull
  public final EditText fieldLastName;

  @NonNull
  public final EditText fieldNoteExt;

  @NonNull
  public final EditText fieldPhone;

  @NonNull
  public final EditText fieldStreet;

  @NonNull
  public final EditText fieldZip;

  @NonNull
  public final AppCompatButton generateButton;

  @NonNull
  public final Spinner priceDiscountTypeSpinner;

  @NonNull
  public final Spinner priceGroupSpinner;

  @NonNull
  public final LinearLayout priceGroupsLayout;

  /**
   * Stores the references without checking them; the non-null guarantee comes from bind, which
   * calls this only after every lookup has succeeded.
   */
  public ContentCustomerEditorBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cashBalanceCardView, @NonNull TextView cashBalanceCredit,
      @NonNull LinearLayout contentCustomerEditor, @NonNull EditText etIco,
      @NonNull EditText fieldBankAccount, @NonNull EditText fieldBarcode,
      @NonNull EditText fieldCity, @NonNull EditText fieldCompany,
      @NonNull EditText fieldCreditAccount, @NonNull EditText fieldDic,
      @NonNull EditText fieldDiscount, @NonNull EditText fieldEmail,
      @NonNull EditText fieldFirstName, @NonNull EditText fieldLastName,
      @NonNull EditText fieldNoteExt, @NonNull EditText fieldPhone, @NonNull EditText fieldStreet,
      @NonNull EditText fieldZip, @NonNull AppCompatButton generateButton,
      @NonNull Spinner priceDiscountTypeSpinner, @NonNull Spinner priceGroupSpinner,
      @NonNull LinearLayout priceGroupsLayout) {
    this.rootView = rootView;
    this.cashBalanceCardView = cashBalanceCardView;
    this.cashBalanceCredit = cashBalanceCredit;
    this.contentCustomerEditor = contentCustomerEditor;
    this.etIco = etIco;
    this.fieldBankAccount = fieldBankAccount;
    this.fieldBarcode = fieldBarcode;
    this.fieldCity = fieldCity;
    this.fieldCompany = fieldCompany;
    this.fieldCreditAccount = fieldCreditAccount;
    this.fieldDic = fieldDic;
    this.fieldDiscount = fieldDiscount;
    this.fieldEmail = fieldEmail;
    this.fieldFirstName = fieldFirstName;
    this.fieldLastName = fieldLastName;
    this.fieldNoteExt = fieldNoteExt;
    this.fieldPhone = fieldPhone;
    this.fieldStreet = fieldStreet;
    this.fieldZip = fieldZip;
    this.generateButton = generateButton;
    this.priceDiscountTypeSpinner = priceDiscountTypeSpinner;
    this.priceGroupSpinner = priceGroupSpinner;
    this.priceGroupsLayout = priceGroupsLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching; with a null parent the inflater has no container to
   * build layout parameters from, so the root's XML layout attributes are not applied.
   */
  @NonNull
  public static ContentCustomerEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentCustomerEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand below, while still handing the parent to the
    // inflater so it can generate matching layout parameters; if attachToParent is true but parent
    // is null, the addView call throws NullPointerException.
    View root = inflater.inflate(R.layout.content_customer_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs a root built from content_customer_editor or an equivalent tree holding every id looked
   * up below, each with a compatible view type.
   */
  @NonNull
  public static ContentCustomerEditorBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after an early exit it still names the view that
    // was not found.
    int id;
    // Labeled block: any failed lookup breaks out past the return and falls through to the
    // exception below, which keeps each check to a single statement.
    missingId: {
      id = R.id.cash_balance_card_view;
      // findViewById searches the root and its descendants; the cast throws ClassCastException if
      // the view with this id has a different type.
      CardView cashBalanceCardView = (CardView) rootView.findViewById(id);
      if (cashBalanceCardView == null) {
        break missingId;
      }

      id = R.id.cash_balance_credit;
      TextView cashBalanceCredit = (TextView) rootView.findViewById(id);
      if (cashBalanceCredit == null) {
        break missingId;
      }

      // Reuses the root directly, since the outer LinearLayout is the editor container itself and
      // needs no search.
      LinearLayout contentCustomerEditor = (LinearLayout) rootView;

      id = R.id.etIco;
      EditText etIco = (EditText) rootView.findViewById(id);
      if (etIco == null) {
        break missingId;
      }

      id = R.id.field_bank_account;
      EditText fieldBankAccount = (EditText) rootView.findViewById(id);
      if (fieldBankAccount == null) {
        break missingId;
      }

      id = R.id.field_barcode;
      EditText fieldBarcode = (EditText) rootView.findViewById(id);
      if (fieldBarcode == null) {
        break missingId;
      }

      id = R.id.field_city;
      EditText fieldCity = (EditText) rootView.findViewById(id);
      if (fieldCity == null) {
        break missingId;
      }

      id = R.id.field_company;
      EditText fieldCompany = (EditText) rootView.findViewById(id);
      if (fieldCompany == null) {
        break missingId;
      }

      id = R.id.field_credit_account;
      EditText fieldCreditAccount = (EditText) rootView.findViewById(id);
      if (fieldCreditAccount == null) {
        break missingId;
      }

      id = R.id.field_dic;
      EditText fieldDic = (EditText) rootView.findViewById(id);
      if (fieldDic == null) {
        break missingId;
      }

      id = R.id.field_discount;
      EditText fieldDiscount = (EditText) rootView.findViewById(id);
      if (fieldDiscount == null) {
        break missingId;
      }

      id = R.id.field_email;
      EditText fieldEmail = (EditText) rootView.findViewById(id);
      if (fieldEmail == null) {
        break missingId;
      }

      id = R.id.field_first_name;
      EditText fieldFirstName = (EditText) rootView.findViewById(id);
      if (fieldFirstName == null) {
        break missingId;
      }

      id = R.id.field_last_name;
      EditText fieldLastName = (EditText) rootView.findViewById(id);
      if (fieldLastName == null) {
        break missingId;
      }

      id = R.id.field_note_ext;
      EditText fieldNoteExt = (EditText) rootView.findViewById(id);
      if (fieldNoteExt == null) {
        break missingId;
      }

      id = R.id.field_phone;
      EditText fieldPhone = (EditText) rootView.findViewById(id);
      if (fieldPhone == null) {
        break missingId;
      }

      id = R.id.field_street;
      EditText fieldStreet = (EditText) rootView.findViewById(id);
      if (fieldStreet == null) {
        break missingId;
      }

      id = R.id.field_zip;
      EditText fieldZip = (EditText) rootView.findViewById(id);
      if (fieldZip == null) {
        break missingId;
      }

      id = R.id.generate_button;
      // The layout must declare an AppCompatButton, or a subclass of it, for this id; a plain
      // framework Button here would fail the cast.
      AppCompatButton generateButton = (AppCompatButton) rootView.findViewById(id);
      if (generateButton == null) {
        break missingId;
      }

      id = R.id.price_discount_type_spinner;
      Spinner priceDiscountTypeSpinner = (Spinner) rootView.findViewById(id);
      if (priceDiscountTypeSpinner == null) {
        break missingId;
      }

      id = R.id.price_group_spinner;
      Spinner priceGroupSpinner = (Spinner) rootView.findViewById(id);
      if (priceGroupSpinner == null) {
        break missingId;
      }

      id = R.id.price_groups_layout;
      LinearLayout priceGroupsLayout = (LinearLayout) rootView.findViewById(id);
      if (priceGroupsLayout == null) {
        break missingId;
      }

      // Reached only when all twenty-one child lookups returned non-null, so every field of the
      // new binding is set.
      return new ContentCustomerEditorBinding((LinearLayout) rootView, cashBalanceCardView,
          cashBalanceCredit, contentCustomerEditor, etIco, fieldBankAccount, fieldBarcode, fieldCity,
          fieldCompany, fieldCreditAccount, fieldDic, fieldDiscount, fieldEmail, fieldFirstName,
          fieldLastName, fieldNoteExt, fieldPhone, fieldStreet, fieldZip, generateButton,
          priceDiscountTypeSpinner, priceGroupSpinner, priceGroupsLayout);
    }
    // Turns the numeric id left in id into its full resource name; for example, if field_zip is
    // absent the message ends with com.valnedex.pos:id/field_zip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
