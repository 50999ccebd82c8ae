/*
 * Binds the fragment_transaction_detail layout, exposing twenty-one child views of its
 * LinearLayout root as final fields. These are two TableRows, a RelativeLayout, a ProgressBar, a
 * ScrollView, a LinearLayout and fifteen TextViews. inflate creates the tree, and bind checks
 * every ID in a fixed order and stops at the first missing one. Only a complete set of views
 * reaches the constructor. The references never change afterwards, so anything a caller sets
 * through a field acts directly on the view in the bound tree.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class FragmentTransactionDetailBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed TableRow, so the view with ID creditTagsRow must be a TableRow or a subclass; otherwise
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TableRow creditTagsRow;

  /**
   * Like creditTagsRow, the view with ID customerRow must be a TableRow.
   */
  @NonNull
  public final TableRow customerRow;

  @NonNull
  public final RelativeLayout fiscalLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView transactionBonus;

  @NonNull
  public final TextView transactionCloudUrl;

  @NonNull
  public final TextView transactionCloudUrlTitle;

  @NonNull
  public final TextView transactionCustomer;

  @NonNull
  public final TextView transactionDetail;

  @NonNull
  public final TextView transactionEmployee;

  @NonNull
  public final TextView transactionFik;

  @NonNull
  public final TextView transactionFikTime;

  /**
   * A LinearLayout rather than a TextView, so this field is a container that views can be added
   * to, unlike the text fields around it.
   */
  @NonNull
  public final LinearLayout transactionItems;

  @NonNull
  public final TextView transactionPaymentType;

  @NonNull
  public final TextView transactionPoints;

  @NonNull
  public final TextView transactionTime;

  @NonNull
  public final TextView transactionTotalAmount;

  @NonNull
  public final TextView transactionTotalFiscalizedAmount;

  @NonNull
  public final TextView transactionTotalNotRoundedAmount;

  /**
   * Bound from the view with ID xxx; like the other TextView fields, it is checked only for
   * presence and type.
   */
  @NonNull
  public final TextView xxx;

  /**
   * Takes the twenty-one views in the same order as the fields. Many parameters share the TextView
   * type, so swapping two arguments would still compile; bind is the call that keeps the order
   * matched.
   */
  public FragmentTransactionDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TableRow creditTagsRow, @NonNull TableRow customerRow,
      @NonNull RelativeLayout fiscalLayout, @NonNull ProgressBar progressBar,
      @NonNull ScrollView scrollView, @NonNull TextView transactionBonus,
      @NonNull TextView transactionCloudUrl, @NonNull TextView transactionCloudUrlTitle,
      @NonNull TextView transactionCustomer, @NonNull TextView transactionDetail,
      @NonNull TextView transactionEmployee, @NonNull TextView transactionFik,
      @NonNull TextView transactionFikTime, @NonNull LinearLayout transactionItems,
      @NonNull TextView transactionPaymentType, @NonNull TextView transactionPoints,
      @NonNull TextView transactionTime, @NonNull TextView transactionTotalAmount,
      @NonNull TextView transactionTotalFiscalizedAmount,
      @NonNull TextView transactionTotalNotRoundedAmount, @NonNull TextView xxx) {
    this.rootView = rootView;
    this.creditTagsRow = creditTagsRow;
    this.customerRow = customerRow;
    this.fiscalLayout = fiscalLayout;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.transactionBonus = transactionBonus;
    this.transactionCloudUrl = transactionCloudUrl;
    this.transactionCloudUrlTitle = transactionCloudUrlTitle;
    this.transactionCustomer = transactionCustomer;
    this.transactionDetail = transactionDetail;
    this.transactionEmployee = transactionEmployee;
    this.transactionFik = transactionFik;
    this.transactionFikTime = transactionFikTime;
    this.transactionItems = transactionItems;
    this.transactionPaymentType = transactionPaymentType;
    this.transactionPoints = transactionPoints;
    this.transactionTime = transactionTime;
    this.transactionTotalAmount = transactionTotalAmount;
    this.transactionTotalFiscalizedAmount = transactionTotalFiscalizedAmount;
    this.transactionTotalNotRoundedAmount = transactionTotalNotRoundedAmount;
    this.xxx = xxx;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the concrete LinearLayout, narrowing the ViewBinding return type so callers need no
    // cast.
    return rootView;
  }

  @NonNull
  public static FragmentTransactionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, leaving the root detached and without parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransactionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; addView below attaches the root when asked, and
    // a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_transaction_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransactionDetailBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing ID is reported.
    int id;
    // The twenty-one lookups run in field order. For example, if the first fourteen views exist
    // and transaction_payment_type does not, id holds R.id.transaction_payment_type when control
    // leaves this block.
    missingId: {
      id = R.id.creditTagsRow;
      TableRow creditTagsRow = rootView.findViewById(id);
      if (creditTagsRow == null) {
        break missingId;
      }

      id = R.id.customerRow;
      TableRow customerRow = rootView.findViewById(id);
      if (customerRow == null) {
        break missingId;
      }

      id = R.id.fiscal_layout;
      RelativeLayout fiscalLayout = rootView.findViewById(id);
      if (fiscalLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.transaction_bonus;
      TextView transactionBonus = rootView.findViewById(id);
      if (transactionBonus == null) {
        break missingId;
      }

      id = R.id.transaction_cloud_url;
      TextView transactionCloudUrl = rootView.findViewById(id);
      if (transactionCloudUrl == null) {
        break missingId;
      }

      id = R.id.transaction_cloud_url_title;
      TextView transactionCloudUrlTitle = rootView.findViewById(id);
      if (transactionCloudUrlTitle == null) {
        break missingId;
      }

      id = R.id.transaction_customer;
      TextView transactionCustomer = rootView.findViewById(id);
      if (transactionCustomer == null) {
        break missingId;
      }

      id = R.id.transaction_detail;
      TextView transactionDetail = rootView.findViewById(id);
      if (transactionDetail == null) {
        break missingId;
      }

      id = R.id.transaction_employee;
      TextView transactionEmployee = rootView.findViewById(id);
      if (transactionEmployee == null) {
        break missingId;
      }

      id = R.id.transaction_fik;
      TextView transactionFik = rootView.findViewById(id);
      if (transactionFik == null) {
        break missingId;
      }

      id = R.id.transaction_fik_time;
      TextView transactionFikTime = rootView.findViewById(id);
      if (transactionFikTime == null) {
        break missingId;
      }

      // transaction_items must resolve to a LinearLayout; a view of another type fails at this
      // assignment with ClassCastException rather than at the null check.
      id = R.id.transaction_items;
      LinearLayout transactionItems = rootView.findViewById(id);
      if (transactionItems == null) {
        break missingId;
      }

      id = R.id.transaction_payment_type;
      TextView transactionPaymentType = rootView.findViewById(id);
      if (transactionPaymentType == null) {
        break missingId;
      }

      id = R.id.transaction_points;
      TextView transactionPoints = rootView.findViewById(id);
      if (transactionPoints == null) {
        break missingId;
      }

      id = R.id.transaction_time;
      TextView transactionTime = rootView.findViewById(id);
      if (transactionTime == null) {
        break missingId;
      }

      id = R.id.transaction_total_amount;
      TextView transactionTotalAmount = rootView.findViewById(id);
      if (transactionTotalAmount == null) {
        break missingId;
      }

      id = R.id.transaction_total_fiscalized_amount;
      TextView transactionTotalFiscalizedAmount = rootView.findViewById(id);
      if (transactionTotalFiscalizedAmount == null) {
        break missingId;
      }

      id = R.id.transaction_total_not_rounded_amount;
      TextView transactionTotalNotRoundedAmount = rootView.findViewById(id);
      if (transactionTotalNotRoundedAmount == null) {
        break missingId;
      }

      // As the last lookup, xxx is reported missing only when all twenty earlier IDs resolved.
      id = R.id.xxx;
      TextView xxx = rootView.findViewById(id);
      if (xxx == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, or throws ClassCastException, and passes the twenty-one
      // found views in constructor order.
      return new FragmentTransactionDetailBinding((LinearLayout) rootView, creditTagsRow,
          customerRow, fiscalLayout, progressBar, scrollView, transactionBonus, transactionCloudUrl,
          transactionCloudUrlTitle, transactionCustomer, transactionDetail, transactionEmployee,
          transactionFik, transactionFikTime, transactionItems, transactionPaymentType,
          transactionPoints, transactionTime, transactionTotalAmount,
          transactionTotalFiscalizedAmount, transactionTotalNotRoundedAmount, xxx);
    }
    // Converts the saved ID to its package:id/name form, for example package:id/transaction_fik
    // when that lookup failed, so the message names the view in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
