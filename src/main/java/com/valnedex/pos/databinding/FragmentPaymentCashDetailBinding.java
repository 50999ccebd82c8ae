/*
 * Binds the cash payment detail layout, a RelativeLayout root with 28 required child views, into
 * one holder of final typed references. Both inflate overloads end in bind, which looks up each
 * view by id in a fixed sequence. The first lookup that returns null stops the sequence, and a
 * NullPointerException names that view's resource. A holder is created only when every view
 * exists. Callers then read and change the screen's inputs, switches, texts and cards through the
 * fields instead of looking views up again.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.android.views.PaymentCombineView;
import com.valnedex.pos.R;

public final class FragmentPaymentCashDetailBinding implements ViewBinding {
  /**
   * The root passed to bind. Every other field is a view found by id beneath it.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton accountChooseButton;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final CardView combinedPaymentCardview;

  @NonNull
  public final CardView combinedPaymentErrorCardview;

  /**
   * PaymentCombineView is a View subclass from a separate package. The layout must declare that
   * exact class, or a subclass, for the implicit cast in the lookup to succeed.
   */
  @NonNull
  public final PaymentCombineView combinedPaymentView;

  @NonNull
  public final LinearLayout contentLinearLayout;

  @NonNull
  public final FrameLayout creditLayout;

  @NonNull
  public final EditText discountEditText;

  @NonNull
  public final TableRow discountRow;

  @NonNull
  public final TableRow dphRow;

  /**
   * This is the framework android.widget.Switch. The view with this id in the layout must be that
   * class or a subclass.
   */
  @NonNull
  public final Switch eetDisableSwitch;

  @NonNull
  public final EditText fieldNote;

  @NonNull
  public final EditText fieldReceived;

  @NonNull
  public final ImageButton moreImagebutton;

  @NonNull
  public final Button payButton;

  @NonNull
  public final CardView paymentSummaryCardView;

  @NonNull
  public final Button printButton;

  @NonNull
  public final Switch printQrSwitch;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final CardView qrLayout;

  /**
   * Typed as ScrollView, because the lookup casts to the declared type; code using it must treat
   * it as a ScrollView, whatever its name suggests.
   */
  @NonNull
  public final ScrollView receiptCardView;

  @NonNull
  public final TextView receiptText;

  @NonNull
  public final LinearLayout topLinearLayout;

  @NonNull
  public final TextView totalReturn;

  @NonNull
  public final TextView totalSummary;

  @NonNull
  public final TextView vatCollectedTotal;

  @NonNull
  public final ImageView warning;

  /**
   * Only assigns; there are no lookups and no runtime null checks. Several parameters share a
   * type: four CardViews, four TextViews and three EditTexts. Swapping two of the same type would
   * still compile, so the argument order at the end of bind must match this parameter list
   * exactly.
   */
  public FragmentPaymentCashDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton accountChooseButton, @NonNull RelativeLayout bottomLayout,
      @NonNull CardView combinedPaymentCardview, @NonNull CardView combinedPaymentErrorCardview,
      @NonNull PaymentCombineView combinedPaymentView, @NonNull LinearLayout contentLinearLayout,
      @NonNull FrameLayout creditLayout, @NonNull EditText discountEditText,
      @NonNull TableRow discountRow, @NonNull TableRow dphRow, @NonNull Switch eetDisableSwitch,
      @NonNull EditText fieldNote, @NonNull EditText fieldReceived,
      @NonNull ImageButton moreImagebutton, @NonNull Button payButton,
      @NonNull CardView paymentSummaryCardView, @NonNull Button printButton,
      @NonNull Switch printQrSwitch, @NonNull ProgressBar progressBar, @NonNull ImageView qrCode,
      @NonNull CardView qrLayout, @NonNull ScrollView receiptCardView,
      @NonNull TextView receiptText, @NonNull LinearLayout topLinearLayout,
      @NonNull TextView totalReturn, @NonNull TextView totalSummary,
      @NonNull TextView vatCollectedTotal, @NonNull ImageView warning) {
    this.rootView = rootView;
    this.accountChooseButton = accountChooseButton;
    this.bottomLayout = bottomLayout;
    this.combinedPaymentCardview = combinedPaymentCardview;
    this.combinedPaymentErrorCardview = combinedPaymentErrorCardview;
    this.combinedPaymentView = combinedPaymentView;
    this.contentLinearLayout = contentLinearLayout;
    this.creditLayout = creditLayout;
    this.discountEditText = discountEditText;
    this.discountRow = discountRow;
    this.dphRow = dphRow;
    this.eetDisableSwitch = eetDisableSwitch;
    this.fieldNote = fieldNote;
    this.fieldReceived = fieldReceived;
    this.moreImagebutton = moreImagebutton;
    this.payButton = payButton;
    this.paymentSummaryCardView = paymentSummaryCardView;
    this.printButton = printButton;
    this.printQrSwitch = printQrSwitch;
    this.progressBar = progressBar;
    this.qrCode = qrCode;
    this.qrLayout = qrLayout;
    this.receiptCardView = receiptCardView;
    this.receiptText = receiptText;
    this.topLinearLayout = topLinearLayout;
    this.totalReturn = totalReturn;
    this.totalSummary = totalSummary;
    this.vatCollectedTotal = vatCollectedTotal;
    this.warning = warning;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same root view that was given to bind, as the ViewBinding contract requires.
    return rootView;
  }

  @NonNull
  public static FragmentPaymentCashDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentCashDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The root is added to it on the next line, and
    // only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_payment_cash_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentCashDetailBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so at the break it holds the id that failed. For example, if
    // both field_note and pay_button are missing, field_note is checked first and alone appears in
    // the message. After field_note is restored, binding again reports pay_button.
    int id;
    // The labelled block sends all 28 failure checks to the single throw after it.
    missingId: {
      id = R.id.account_choose_button;
      // findViewById is generic and casts its result to the variable's type. A view with this id
      // but of another class therefore throws ClassCastException here instead of being reported as
      // missing.
      ImageButton accountChooseButton = rootView.findViewById(id);
      if (accountChooseButton == null) {
        break missingId;
      }

      // Ids mix camelCase and snake_case forms and must match the layout exactly. Because each is
      // an R.id constant, renaming an id in the layout makes this line fail to compile rather than
      // fail at runtime.
      id = R.id.bottomLayout;
      RelativeLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.combined_payment_cardview;
      CardView combinedPaymentCardview = rootView.findViewById(id);
      if (combinedPaymentCardview == null) {
        break missingId;
      }

      id = R.id.combined_payment_error_cardview;
      CardView combinedPaymentErrorCardview = rootView.findViewById(id);
      if (combinedPaymentErrorCardview == null) {
        break missingId;
      }

      id = R.id.combined_payment_view;
      // Same lookup rule as above, but for the custom view type. A plain View under this id would
      // throw ClassCastException.
      PaymentCombineView combinedPaymentView = rootView.findViewById(id);
      if (combinedPaymentView == null) {
        break missingId;
      }

      id = R.id.contentLinearLayout;
      LinearLayout contentLinearLayout = rootView.findViewById(id);
      if (contentLinearLayout == null) {
        break missingId;
      }

      id = R.id.credit_layout;
      FrameLayout creditLayout = rootView.findViewById(id);
      if (creditLayout == null) {
        break missingId;
      }

      id = R.id.discountEditText;
      EditText discountEditText = rootView.findViewById(id);
      if (discountEditText == null) {
        break missingId;
      }

      id = R.id.discount_row;
      TableRow discountRow = rootView.findViewById(id);
      if (discountRow == null) {
        break missingId;
      }

      id = R.id.dph_row;
      TableRow dphRow = rootView.findViewById(id);
      if (dphRow == null) {
        break missingId;
      }

      id = R.id.eet_disable_switch;
      Switch eetDisableSwitch = rootView.findViewById(id);
      if (eetDisableSwitch == null) {
        break missingId;
      }

      id = R.id.field_note;
      EditText fieldNote = rootView.findViewById(id);
      if (fieldNote == null) {
        break missingId;
      }

      id = R.id.field_received;
      EditText fieldReceived = rootView.findViewById(id);
      if (fieldReceived == null) {
        break missingId;
      }

      id = R.id.more_imagebutton;
      ImageButton moreImagebutton = rootView.findViewById(id);
      if (moreImagebutton == null) {
        break missingId;
      }

      id = R.id.pay_button;
      Button payButton = rootView.findViewById(id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.paymentSummaryCardView;
      CardView paymentSummaryCardView = rootView.findViewById(id);
      if (paymentSummaryCardView == null) {
        break missingId;
      }

      id = R.id.print_button;
      Button printButton = rootView.findViewById(id);
      if (printButton == null) {
        break missingId;
      }

      id = R.id.print_qr_switch;
      Switch printQrSwitch = rootView.findViewById(id);
      if (printQrSwitch == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.qr_code;
      ImageView qrCode = rootView.findViewById(id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.qrLayout;
      CardView qrLayout = rootView.findViewById(id);
      if (qrLayout == null) {
        break missingId;
      }

      id = R.id.receiptCardView;
      ScrollView receiptCardView = rootView.findViewById(id);
      if (receiptCardView == null) {
        break missingId;
      }

      id = R.id.receiptText;
      TextView receiptText = rootView.findViewById(id);
      if (receiptText == null) {
        break missingId;
      }

      id = R.id.topLinearLayout;
      LinearLayout topLinearLayout = rootView.findViewById(id);
      if (topLinearLayout == null) {
        break missingId;
      }

      id = R.id.totalReturn;
      TextView totalReturn = rootView.findViewById(id);
      if (totalReturn == null) {
        break missingId;
      }

      id = R.id.totalSummary;
      TextView totalSummary = rootView.findViewById(id);
      if (totalSummary == null) {
        break missingId;
      }

      id = R.id.vatCollectedTotal;
      TextView vatCollectedTotal = rootView.findViewById(id);
      if (vatCollectedTotal == null) {
        break missingId;
      }

      // Last check in the sequence. Reaching it means the 27 earlier views were all found.
      id = R.id.warning;
      ImageView warning = rootView.findViewById(id);
      if (warning == null) {
        break missingId;
      }

      // The root cast runs only after every lookup succeeds, so a root of the wrong type shows up
      // as ClassCastException only in a layout that is otherwise complete.
      return new FragmentPaymentCashDetailBinding((RelativeLayout) rootView, accountChooseButton,
          bottomLayout, combinedPaymentCardview, combinedPaymentErrorCardview, combinedPaymentView,
          contentLinearLayout, creditLayout, discountEditText, discountRow, dphRow,
          eetDisableSwitch, fieldNote, fieldReceived, moreImagebutton, payButton,
          paymentSummaryCardView, printButton, printQrSwitch, progressBar, qrCode, qrLayout,
          receiptCardView, receiptText, topLinearLayout, totalReturn, totalSummary,
          vatCollectedTotal, warning);
    }
    // Reached only through a break. For example, if warning alone is missing, id still holds
    // R.id.warning, and the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
