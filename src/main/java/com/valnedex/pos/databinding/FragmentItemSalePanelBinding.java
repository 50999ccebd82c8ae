/*
 * Gives typed access to twenty-eight child views of the fragment_item_sale_panel layout, among
 * them buttons, text views, linear layouts and a CardView. Both inflate methods end in bind, which
 * is also the entry point for an existing view tree. bind resolves every id in declaration order
 * inside one labelled block, then either constructs the binding or converts the first missing id
 * into a named error. Because the root is cast to RelativeLayout, the layout's top element must be
 * one.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class FragmentItemSalePanelBinding implements ViewBinding {
  /**
   * The root view passed to bind, returned by getRoot. The child fields below were all found
   * inside its subtree.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView accountBalance;

  @NonNull
  public final CardView balanceCardView;

  @NonNull
  public final Button buttonCustomer;

  @NonNull
  public final Button buttonMergeTable;

  @NonNull
  public final Button buttonMoveTable;

  @NonNull
  public final Button buttonPay;

  @NonNull
  public final Button buttonPlu;

  @NonNull
  public final Button buttonSave;

  @NonNull
  public final Button buttonSearch;

  @NonNull
  public final Button buttonSplit;

  @NonNull
  public final Button f1;

  @NonNull
  public final Button f2;

  @NonNull
  public final Button f3;

  @NonNull
  public final Button f4;

  @NonNull
  public final Button f5;

  @NonNull
  public final Button f6;

  @NonNull
  public final Button f7;

  @NonNull
  public final Button f8;

  @NonNull
  public final Button f9;

  @NonNull
  public final LinearLayout funckeyLayout;

  @NonNull
  public final LinearLayout funckeyLayout2;

  @NonNull
  public final LinearLayout funckeyLayout3;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout parkLocationLayout;

  @NonNull
  public final TextView textOpenTime;

  @NonNull
  public final TextView textParkLocation;

  @NonNull
  public final TextView textTotalIncVat;

  @NonNull
  public final TextView textView1;

  /**
   * The constructor only assigns, and it does not check for null itself. Instances built through
   * bind are complete because bind calls this only after all twenty-eight lookups return non-null
   * views.
   */
  public FragmentItemSalePanelBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView accountBalance, @NonNull CardView balanceCardView,
      @NonNull Button buttonCustomer, @NonNull Button buttonMergeTable,
      @NonNull Button buttonMoveTable, @NonNull Button buttonPay, @NonNull Button buttonPlu,
      @NonNull Button buttonSave, @NonNull Button buttonSearch, @NonNull Button buttonSplit,
      @NonNull Button f1, @NonNull Button f2, @NonNull Button f3, @NonNull Button f4,
      @NonNull Button f5, @NonNull Button f6, @NonNull Button f7, @NonNull Button f8,
      @NonNull Button f9, @NonNull LinearLayout funckeyLayout, @NonNull LinearLayout funckeyLayout2,
      @NonNull LinearLayout funckeyLayout3, @NonNull LinearLayout linearLayout2,
      @NonNull LinearLayout parkLocationLayout, @NonNull TextView textOpenTime,
      @NonNull TextView textParkLocation, @NonNull TextView textTotalIncVat,
      @NonNull TextView textView1) {
    this.rootView = rootView;
    this.accountBalance = accountBalance;
    this.balanceCardView = balanceCardView;
    this.buttonCustomer = buttonCustomer;
    this.buttonMergeTable = buttonMergeTable;
    this.buttonMoveTable = buttonMoveTable;
    this.buttonPay = buttonPay;
    this.buttonPlu = buttonPlu;
    this.buttonSave = buttonSave;
    this.buttonSearch = buttonSearch;
    this.buttonSplit = buttonSplit;
    this.f1 = f1;
    this.f2 = f2;
    this.f3 = f3;
    this.f4 = f4;
    this.f5 = f5;
    this.f6 = f6;
    this.f7 = f7;
    this.f8 = f8;
    this.f9 = f9;
    this.funckeyLayout = funckeyLayout;
    this.funckeyLayout2 = funckeyLayout2;
    this.funckeyLayout3 = funckeyLayout3;
    this.linearLayout2 = linearLayout2;
    this.parkLocationLayout = parkLocationLayout;
    this.textOpenTime = textOpenTime;
    this.textParkLocation = textParkLocation;
    this.textTotalIncVat = textTotalIncVat;
    this.textView1 = textView1;
  }

  /**
   * The return type is narrowed from View to RelativeLayout, so callers that need the concrete
   * layout need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemSalePanelBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout parameters are generated for the root. The caller must add the
    // returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItemSalePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, because inflate would otherwise
    // return the parent, and bind needs the layout's own root. A true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_item_sale_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemSalePanelBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // The labelled block replaces nested ifs. Each failed lookup breaks out of it, skips the
    // return, and falls through to the throw below with id still set to the id that failed.
    missingId: {
      id = R.id.account_balance;
      TextView accountBalance = rootView.findViewById(id);
      if (accountBalance == null) {
        break missingId;
      }

      id = R.id.balance_card_view;
      // The CardView type comes from the variable through findViewById's generic return. A view
      // with this id of another class throws ClassCastException instead of breaking out.
      CardView balanceCardView = rootView.findViewById(id);
      if (balanceCardView == null) {
        break missingId;
      }

      id = R.id.buttonCustomer;
      Button buttonCustomer = rootView.findViewById(id);
      if (buttonCustomer == null) {
        break missingId;
      }

      id = R.id.buttonMergeTable;
      Button buttonMergeTable = rootView.findViewById(id);
      if (buttonMergeTable == null) {
        break missingId;
      }

      id = R.id.buttonMoveTable;
      Button buttonMoveTable = rootView.findViewById(id);
      if (buttonMoveTable == null) {
        break missingId;
      }

      id = R.id.buttonPay;
      Button buttonPay = rootView.findViewById(id);
      if (buttonPay == null) {
        break missingId;
      }

      id = R.id.buttonPlu;
      Button buttonPlu = rootView.findViewById(id);
      if (buttonPlu == null) {
        break missingId;
      }

      id = R.id.buttonSave;
      Button buttonSave = rootView.findViewById(id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.buttonSearch;
      Button buttonSearch = rootView.findViewById(id);
      if (buttonSearch == null) {
        break missingId;
      }

      id = R.id.buttonSplit;
      Button buttonSplit = rootView.findViewById(id);
      if (buttonSplit == null) {
        break missingId;
      }

      id = R.id.f1;
      Button f1 = rootView.findViewById(id);
      if (f1 == null) {
        break missingId;
      }

      id = R.id.f2;
      Button f2 = rootView.findViewById(id);
      if (f2 == null) {
        break missingId;
      }

      id = R.id.f3;
      Button f3 = rootView.findViewById(id);
      if (f3 == null) {
        break missingId;
      }

      id = R.id.f4;
      Button f4 = rootView.findViewById(id);
      if (f4 == null) {
        break missingId;
      }

      id = R.id.f5;
      Button f5 = rootView.findViewById(id);
      if (f5 == null) {
        break missingId;
      }

      id = R.id.f6;
      Button f6 = rootView.findViewById(id);
      if (f6 == null) {
        break missingId;
      }

      id = R.id.f7;
      Button f7 = rootView.findViewById(id);
      if (f7 == null) {
        break missingId;
      }

      id = R.id.f8;
      Button f8 = rootView.findViewById(id);
      if (f8 == null) {
        break missingId;
      }

      id = R.id.f9;
      Button f9 = rootView.findViewById(id);
      if (f9 == null) {
        break missingId;
      }

      id = R.id.funckey_layout;
      LinearLayout funckeyLayout = rootView.findViewById(id);
      if (funckeyLayout == null) {
        break missingId;
      }

      id = R.id.funckey_layout2;
      LinearLayout funckeyLayout2 = rootView.findViewById(id);
      if (funckeyLayout2 == null) {
        break missingId;
      }

      id = R.id.funckey_layout3;
      LinearLayout funckeyLayout3 = rootView.findViewById(id);
      if (funckeyLayout3 == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = rootView.findViewById(id);
      if (linearLayout2 == null) {
        break missingId;
      }

      // The resource id is parkLocation_layout while the field is parkLocationLayout, so searching
      // the layout for the field name will not find the view.
      id = R.id.parkLocation_layout;
      LinearLayout parkLocationLayout = rootView.findViewById(id);
      if (parkLocationLayout == null) {
        break missingId;
      }

      id = R.id.textOpenTime;
      TextView textOpenTime = rootView.findViewById(id);
      if (textOpenTime == null) {
        break missingId;
      }

      id = R.id.textParkLocation;
      TextView textParkLocation = rootView.findViewById(id);
      if (textParkLocation == null) {
        break missingId;
      }

      id = R.id.textTotalIncVat;
      TextView textTotalIncVat = rootView.findViewById(id);
      if (textTotalIncVat == null) {
        break missingId;
      }

      // This is the last lookup. Passing it means every one of the twenty-eight references is
      // non-null when the constructor below runs.
      id = R.id.textView1;
      TextView textView1 = rootView.findViewById(id);
      if (textView1 == null) {
        break missingId;
      }

      // The cast of rootView happens only here, after every id was found. A root of any other
      // class therefore fails with ClassCastException rather than with the missing-view message.
      return new FragmentItemSalePanelBinding((RelativeLayout) rootView, accountBalance,
          balanceCardView, buttonCustomer, buttonMergeTable, buttonMoveTable, buttonPay, buttonPlu,
          buttonSave, buttonSearch, buttonSplit, f1, f2, f3, f4, f5, f6, f7, f8, f9, funckeyLayout,
          funckeyLayout2, funckeyLayout3, linearLayout2, parkLocationLayout, textOpenTime,
          textParkLocation, textTotalIncVat, textView1);
    }
    // For example, if the layout lacked buttonPay, lookups would succeed through buttonMoveTable,
    // then id would be set to R.id.buttonPay and the lookup would return null. The message would
    // then end in a name of the form package:id/buttonPay, and later views such as f1 would go
    // unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
