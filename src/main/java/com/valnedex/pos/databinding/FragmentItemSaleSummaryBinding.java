/*
 * Gives typed access to the buttons of the item sale summary layout without repeated lookups. Both
 * inflate overloads inflate the layout and pass its root to bind. bind can also be called directly
 * on a view that is already inflated. bind looks up each button by id and stores the results in an
 * immutable holder. bind never throws for a missing button, so any button field may be null and
 * callers must check before each use.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class FragmentItemSaleSummaryBinding implements ViewBinding {
  /**
   * The only field guaranteed non-null; it is the same object that was passed to bind.
   */
  @NonNull
  public final RelativeLayout rootView;

  @Nullable
  public final ImageButton buttonCancel;

  @Nullable
  public final ImageButton buttonDrawer;

  @Nullable
  public final Button buttonInfo;

  @Nullable
  public final Button buttonPay;

  @Nullable
  public final Button buttonPlu;

  @Nullable
  public final Button buttonSave;

  @Nullable
  public final ImageButton buttonSearch;

  @Nullable
  public final Button f9;

  /**
   * Only assigns the references. It makes no lookups and does not check the nullability
   * annotations at runtime, so bind is the usual way to build one.
   */
  public FragmentItemSaleSummaryBinding(@NonNull RelativeLayout rootView,
      @Nullable ImageButton buttonCancel, @Nullable ImageButton buttonDrawer,
      @Nullable Button buttonInfo, @Nullable Button buttonPay, @Nullable Button buttonPlu,
      @Nullable Button buttonSave, @Nullable ImageButton buttonSearch, @Nullable Button f9) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonDrawer = buttonDrawer;
    this.buttonInfo = buttonInfo;
    this.buttonPay = buttonPay;
    this.buttonPlu = buttonPlu;
    this.buttonSave = buttonSave;
    this.buttonSearch = buttonSearch;
    this.f9 = f9;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemSaleSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root keeps the layout params declared in the layout file and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItemSaleSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can give the root layout params that suit that parent.
    // Attaching is left to the next step. If attachToParent is true, parent must not be null, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_item_sale_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemSaleSummaryBinding bind(@NonNull View rootView) {
    // All views are optional in this layout, so missing ones stay null.
    ImageButton buttonCancel = rootView.findViewById(R.id.buttonCancel);

    ImageButton buttonDrawer = rootView.findViewById(R.id.buttonDrawer);

    Button buttonInfo = rootView.findViewById(R.id.buttonInfo);

    Button buttonPay = rootView.findViewById(R.id.buttonPay);

    Button buttonPlu = rootView.findViewById(R.id.buttonPlu);

    Button buttonSave = rootView.findViewById(R.id.buttonSave);

    ImageButton buttonSearch = rootView.findViewById(R.id.buttonSearch);

    Button f9 = rootView.findViewById(R.id.f9);

    // The cast throws ClassCastException if the view given to bind is not a RelativeLayout. Null
    // results from the lookups above are stored unchanged.
    return new FragmentItemSaleSummaryBinding((RelativeLayout) rootView, buttonCancel,
        buttonDrawer, buttonInfo, buttonPay, buttonPlu, buttonSave, buttonSearch, f9);
  }
}
