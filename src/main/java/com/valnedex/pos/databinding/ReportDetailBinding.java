/*
 * Holds final references to a ScrollView root and fifteen views under it: a BarChartView, a
 * CardView, ten DynamicDataTable instances, an ImageButton, a LinearLayout and a TextView. Both
 * inflate methods build R.layout.report_detail and pass its root to bind. bind resolves the
 * fifteen ids one after another and constructs the binding only when all are present. The first id
 * that cannot be found stops the lookup and is reported by resource name in a
 * NullPointerException. The cast of the root to ScrollView is the last check before the instance
 * is returned.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.db.chart.view.BarChartView;
import com.valnedex.android.ui.views.DynamicDataTable;
import com.valnedex.pos.R;

public final class ReportDetailBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootScrollView;

  @NonNull
  public final BarChartView barchart;

  @NonNull
  public final CardView cashLogCardview;

  /**
   * Ten fields share the DynamicDataTable type and differ only by id, so swapping two of those ids
   * in the layout would still bind without error but point each field at the other table.
   */
  @NonNull
  public final DynamicDataTable dynamicTableOpeningBalances;

  @NonNull
  public final DynamicDataTable dynamicTablePaymentsReport;

  @NonNull
  public final ImageButton dynamicTableProductSettingsButton;

  @NonNull
  public final DynamicDataTable dynamicTableProfit;

  @NonNull
  public final DynamicDataTable dynamicTableSales;

  @NonNull
  public final DynamicDataTable dynamicTableTopCategories;

  @NonNull
  public final DynamicDataTable dynamicTableTopGroups;

  @NonNull
  public final DynamicDataTable dynamicTableTopProducts;

  @NonNull
  public final DynamicDataTable dynamicTableTransactionsLogReport;

  @NonNull
  public final DynamicDataTable dynamicTableTransactionsReport;

  @NonNull
  public final DynamicDataTable dynamicTableVoids;

  @NonNull
  public final LinearLayout reportDetail;

  @NonNull
  public final TextView titleCashStatus;

  public ReportDetailBinding(@NonNull ScrollView rootScrollView, @NonNull BarChartView barchart,
      @NonNull CardView cashLogCardview, @NonNull DynamicDataTable dynamicTableOpeningBalances,
      @NonNull DynamicDataTable dynamicTablePaymentsReport,
      @NonNull ImageButton dynamicTableProductSettingsButton,
      @NonNull DynamicDataTable dynamicTableProfit, @NonNull DynamicDataTable dynamicTableSales,
      @NonNull DynamicDataTable dynamicTableTopCategories,
      @NonNull DynamicDataTable dynamicTableTopGroups,
      @NonNull DynamicDataTable dynamicTableTopProducts,
      @NonNull DynamicDataTable dynamicTableTransactionsLogReport,
      @NonNull DynamicDataTable dynamicTableTransactionsReport,
      @NonNull DynamicDataTable dynamicTableVoids, @NonNull LinearLayout reportDetail,
      @NonNull TextView titleCashStatus) {
    this.rootScrollView = rootScrollView;
    this.barchart = barchart;
    this.cashLogCardview = cashLogCardview;
    this.dynamicTableOpeningBalances = dynamicTableOpeningBalances;
    this.dynamicTablePaymentsReport = dynamicTablePaymentsReport;
    this.dynamicTableProductSettingsButton = dynamicTableProductSettingsButton;
    this.dynamicTableProfit = dynamicTableProfit;
    this.dynamicTableSales = dynamicTableSales;
    this.dynamicTableTopCategories = dynamicTableTopCategories;
    this.dynamicTableTopGroups = dynamicTableTopGroups;
    this.dynamicTableTopProducts = dynamicTableTopProducts;
    this.dynamicTableTransactionsLogReport = dynamicTableTransactionsLogReport;
    this.dynamicTableTransactionsReport = dynamicTableTransactionsReport;
    this.dynamicTableVoids = dynamicTableVoids;
    this.reportDetail = reportDetail;
    this.titleCashStatus = titleCashStatus;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootScrollView;
  }

  @NonNull
  public static ReportDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument form with a null parent and no attaching, leaving the ScrollView
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // report_detail is created with attachToRoot false so the result is its ScrollView; passing
    // parent keeps the layout params that parent would generate.
    View root = inflater.inflate(R.layout.report_detail, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws here when addView is called.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Example: if dynamic_table_profit were absent, id would end at R.id.dynamic_table_profit
    // after five successful lookups. The remaining nine ids would not be checked, and the message
    // would name only that one.
    missingId: {
      id = R.id.barchart;
      // Each findViewById searches rootView and every descendant, so these views can be nested at
      // any depth. A view whose class does not match the declared type throws ClassCastException
      // on assignment rather than taking the break.
      BarChartView barchart = rootView.findViewById(id);
      if (barchart == null) {
        break missingId;
      }

      id = R.id.cash_log_cardview;
      CardView cashLogCardview = rootView.findViewById(id);
      if (cashLogCardview == null) {
        break missingId;
      }

      id = R.id.dynamic_table_opening_balances;
      DynamicDataTable dynamicTableOpeningBalances = rootView.findViewById(id);
      if (dynamicTableOpeningBalances == null) {
        break missingId;
      }

      id = R.id.dynamic_table_payments_report;
      DynamicDataTable dynamicTablePaymentsReport = rootView.findViewById(id);
      if (dynamicTablePaymentsReport == null) {
        break missingId;
      }

      id = R.id.dynamic_table_product_settings_button;
      ImageButton dynamicTableProductSettingsButton = rootView.findViewById(id);
      if (dynamicTableProductSettingsButton == null) {
        break missingId;
      }

      id = R.id.dynamic_table_profit;
      DynamicDataTable dynamicTableProfit = rootView.findViewById(id);
      if (dynamicTableProfit == null) {
        break missingId;
      }

      id = R.id.dynamic_table_sales;
      DynamicDataTable dynamicTableSales = rootView.findViewById(id);
      if (dynamicTableSales == null) {
        break missingId;
      }

      id = R.id.dynamic_table_top_categories;
      DynamicDataTable dynamicTableTopCategories = rootView.findViewById(id);
      if (dynamicTableTopCategories == null) {
        break missingId;
      }

      id = R.id.dynamic_table_top_groups;
      DynamicDataTable dynamicTableTopGroups = rootView.findViewById(id);
      if (dynamicTableTopGroups == null) {
        break missingId;
      }

      id = R.id.dynamic_table_top_products;
      DynamicDataTable dynamicTableTopProducts = rootView.findViewById(id);
      if (dynamicTableTopProducts == null) {
        break missingId;
      }

      id = R.id.dynamic_table_transactions_log_report;
      DynamicDataTable dynamicTableTransactionsLogReport = rootView.findViewById(id);
      if (dynamicTableTransactionsLogReport == null) {
        break missingId;
      }

      id = R.id.dynamic_table_transactions_report;
      DynamicDataTable dynamicTableTransactionsReport = rootView.findViewById(id);
      if (dynamicTableTransactionsReport == null) {
        break missingId;
      }

      id = R.id.dynamic_table_voids;
      DynamicDataTable dynamicTableVoids = rootView.findViewById(id);
      if (dynamicTableVoids == null) {
        break missingId;
      }

      id = R.id.report_detail;
      LinearLayout reportDetail = rootView.findViewById(id);
      if (reportDetail == null) {
        break missingId;
      }

      id = R.id.title_cash_status;
      TextView titleCashStatus = rootView.findViewById(id);
      if (titleCashStatus == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, which matches the lookup order.
      // Because ten of them share one type, a reordering here would still compile but cross the
      // tables.
      return new ReportDetailBinding((ScrollView) rootView, barchart, cashLogCardview,
          dynamicTableOpeningBalances, dynamicTablePaymentsReport, dynamicTableProductSettingsButton,
          dynamicTableProfit, dynamicTableSales, dynamicTableTopCategories, dynamicTableTopGroups,
          dynamicTableTopProducts, dynamicTableTransactionsLogReport, dynamicTableTransactionsReport,
          dynamicTableVoids, reportDetail, titleCashStatus);
    }
    // getResourceName converts the int id to its package:type/entry string, so the failure names
    // the missing view rather than printing a number. Because of the throw, bind never returns
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
