/*
 * Carries typed references to the eighteen named views of the fragment_cash_in_out layout, whose
 * root is a ScrollView. The inflate overloads create that tree and pass it to bind. bind looks up
 * each view by id in field order and only then builds the binding through the constructor. If any
 * lookup returns null, bind stops at that view and throws a NullPointerException naming its
 * resource, so it never returns a partly filled binding.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentCashInOutBinding implements ViewBinding {
  /**
   * The scroll container is itself the root, so getRoot returns a ScrollView and bind casts the
   * passed view to that type.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * Both amountTextInputLayout and noteLayout are cast to TextInputLayout in bind, so those ids
   * must sit on that Material widget type.
   */
  @NonNull
  public final TextInputLayout amountTextInputLayout;

  @NonNull
  public final TextView cashBalance1;

  @NonNull
  public final TextView cashBalance2;

  /**
   * Typed as the AndroidX CardView, which bind casts to; any other view type under
   * cash_balance_card_view fails the cast.
   */
  @NonNull
  public final CardView cashBalanceCardView;

  @NonNull
  public final EditText fieldAmount;

  @NonNull
  public final EditText fieldNote;

  @NonNull
  public final TextInputLayout noteLayout;

  @NonNull
  public final Button openOrdersButton;

  @NonNull
  public final LinearLayout openedOrdersLayout;

  @NonNull
  public final Button previousBalanceButton;

  /**
   * The four RadioButtons are held individually alongside the two RadioGroups, so callers can read
   * or set single buttons directly.
   */
  @NonNull
  public final RadioButton radioButton1;

  @NonNull
  public final RadioButton radioButton2;

  @NonNull
  public final RadioButton radioButton4;

  @NonNull
  public final RadioButton radioButton5;

  /**
   * Held as RadioGroup so callers get group-level calls such as checking or clearing the
   * selection.
   */
  @NonNull
  public final RadioGroup shiftOpenCurrencyRadios;

  @NonNull
  public final RadioGroup shiftOpenRadios;

  @NonNull
  public final LinearLayout shiftRadioCurrencyLayout;

  @NonNull
  public final LinearLayout shiftRadioLayout;

  /**
   * Takes the root and then all eighteen views in field order; several parameters share a type,
   * such as cashBalance1 and cashBalance2, so swapped arguments would compile without error.
   */
  public FragmentCashInOutBinding(@NonNull ScrollView rootView,
      @NonNull TextInputLayout amountTextInputLayout, @NonNull TextView cashBalance1,
      @NonNull TextView cashBalance2, @NonNull CardView cashBalanceCardView,
      @NonNull EditText fieldAmount, @NonNull EditText fieldNote,
      @NonNull TextInputLayout noteLayout, @NonNull Button openOrdersButton,
      @NonNull LinearLayout openedOrdersLayout, @NonNull Button previousBalanceButton,
      @NonNull RadioButton radioButton1, @NonNull RadioButton radioButton2,
      @NonNull RadioButton radioButton4, @NonNull RadioButton radioButton5,
      @NonNull RadioGroup shiftOpenCurrencyRadios, @NonNull RadioGroup shiftOpenRadios,
      @NonNull LinearLayout shiftRadioCurrencyLayout, @NonNull LinearLayout shiftRadioLayout) {
    this.rootView = rootView;
    this.amountTextInputLayout = amountTextInputLayout;
    this.cashBalance1 = cashBalance1;
    this.cashBalance2 = cashBalance2;
    this.cashBalanceCardView = cashBalanceCardView;
    this.fieldAmount = fieldAmount;
    this.fieldNote = fieldNote;
    this.noteLayout = noteLayout;
    this.openOrdersButton = openOrdersButton;
    this.openedOrdersLayout = openedOrdersLayout;
    this.previousBalanceButton = previousBalanceButton;
    this.radioButton1 = radioButton1;
    this.radioButton2 = radioButton2;
    this.radioButton4 = radioButton4;
    this.radioButton5 = radioButton5;
    this.shiftOpenCurrencyRadios = shiftOpenCurrencyRadios;
    this.shiftOpenRadios = shiftOpenRadios;
    this.shiftRadioCurrencyLayout = shiftRadioCurrencyLayout;
    this.shiftRadioLayout = shiftRadioLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCashInOutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the ScrollView root takes no layout parameters from a container
    // and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCashInOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the ScrollView root that bind casts, since attaching
    // through the inflater would return the parent instead; attachToParent true needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.fragment_cash_in_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCashInOutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first and breaks on null, so the code after the block sees the id of
    // the first absent view; with the first ten views present and radioButton1 missing, the
    // exception names radioButton1 and the later lookups never run.
    missingId: {
      id = R.id.amountTextInputLayout;
      TextInputLayout amountTextInputLayout = (TextInputLayout) rootView.findViewById(id);
      if (amountTextInputLayout == null) {
        break missingId;
      }

      // Field names differ from their ids here; cash_balance_1 binds to cashBalance1, so renaming
      // either side needs the matching change in this method.
      id = R.id.cash_balance_1;
      TextView cashBalance1 = (TextView) rootView.findViewById(id);
      if (cashBalance1 == null) {
        break missingId;
      }

      id = R.id.cash_balance_2;
      TextView cashBalance2 = (TextView) rootView.findViewById(id);
      if (cashBalance2 == null) {
        break missingId;
      }

      id = R.id.cash_balance_card_view;
      CardView cashBalanceCardView = (CardView) rootView.findViewById(id);
      if (cashBalanceCardView == null) {
        break missingId;
      }

      id = R.id.field_amount;
      EditText fieldAmount = (EditText) rootView.findViewById(id);
      if (fieldAmount == null) {
        break missingId;
      }

      id = R.id.field_note;
      EditText fieldNote = (EditText) rootView.findViewById(id);
      if (fieldNote == null) {
        break missingId;
      }

      id = R.id.note_layout;
      TextInputLayout noteLayout = (TextInputLayout) rootView.findViewById(id);
      if (noteLayout == null) {
        break missingId;
      }

      id = R.id.open_orders_button;
      Button openOrdersButton = (Button) rootView.findViewById(id);
      if (openOrdersButton == null) {
        break missingId;
      }

      // opened_orders_layout is a LinearLayout below the scroll root, separate from
      // openOrdersButton just before it.
      id = R.id.opened_orders_layout;
      LinearLayout openedOrdersLayout = (LinearLayout) rootView.findViewById(id);
      if (openedOrdersLayout == null) {
        break missingId;
      }

      id = R.id.previousBalanceButton;
      Button previousBalanceButton = (Button) rootView.findViewById(id);
      if (previousBalanceButton == null) {
        break missingId;
      }

      id = R.id.radioButton1;
      RadioButton radioButton1 = (RadioButton) rootView.findViewById(id);
      if (radioButton1 == null) {
        break missingId;
      }

      id = R.id.radioButton2;
      RadioButton radioButton2 = (RadioButton) rootView.findViewById(id);
      if (radioButton2 == null) {
        break missingId;
      }

      id = R.id.radioButton4;
      RadioButton radioButton4 = (RadioButton) rootView.findViewById(id);
      if (radioButton4 == null) {
        break missingId;
      }

      id = R.id.radioButton5;
      RadioButton radioButton5 = (RadioButton) rootView.findViewById(id);
      if (radioButton5 == null) {
        break missingId;
      }

      // The groups and the LinearLayouts that follow are looked up separately, so each needs its
      // own id in the layout.
      id = R.id.shift_open_currency_radios;
      RadioGroup shiftOpenCurrencyRadios = (RadioGroup) rootView.findViewById(id);
      if (shiftOpenCurrencyRadios == null) {
        break missingId;
      }

      id = R.id.shift_open_radios;
      RadioGroup shiftOpenRadios = (RadioGroup) rootView.findViewById(id);
      if (shiftOpenRadios == null) {
        break missingId;
      }

      id = R.id.shift_radio_currency_layout;
      LinearLayout shiftRadioCurrencyLayout = (LinearLayout) rootView.findViewById(id);
      if (shiftRadioCurrencyLayout == null) {
        break missingId;
      }

      id = R.id.shift_radio_layout;
      LinearLayout shiftRadioLayout = (LinearLayout) rootView.findViewById(id);
      if (shiftRadioLayout == null) {
        break missingId;
      }

      // Runs only after all eighteen lookups succeeded; the cast requires rootView to be a
      // ScrollView.
      return new FragmentCashInOutBinding((ScrollView) rootView, amountTextInputLayout,
          cashBalance1, cashBalance2, cashBalanceCardView, fieldAmount, fieldNote, noteLayout,
          openOrdersButton, openedOrdersLayout, previousBalanceButton, radioButton1, radioButton2,
          radioButton4, radioButton5, shiftOpenCurrencyRadios, shiftOpenRadios,
          shiftRadioCurrencyLayout, shiftRadioLayout);
    }
    // getResourceName gives the package:type/entry name of the missing id, which is appended to
    // the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
