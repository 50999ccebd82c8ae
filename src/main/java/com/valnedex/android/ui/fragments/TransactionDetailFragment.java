/*
 * Shows one order as a receipt. onCreateView hides the content behind a progress bar. Each
 * onResume loads the order named by ARG_ORDER_ID on the IO thread. If that record is a
 * cancellation, the canceled order is loaded instead, isCancelation is set, and the cancellation
 * record stays in fetchedOrder. bindOrder then runs on the main thread and fills the header,
 * totals, credits, cloud link, fiscal block, customer and one row per detail before swapping the
 * progress bar for the content. getOrder returns fetchedOrder, which for a cancellation is the
 * record loaded, not the order displayed.
 */
package com.valnedex.android.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.modelsbase.EmployeesBase;
import com.valnedex.android.modelsbase.FiscalBase;
import com.valnedex.android.print.PrintStringBuilder;
import com.valnedex.android.ui.activities.CustomerEditorActivity;
import com.valnedex.android.utils.CacheUtil;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * A fragment representing a single Transaction detail screen.
 */
public class TransactionDetailFragment extends AbstractTrackableFragment {

	public static final String TAG = TransactionDetailFragment.class.getSimpleName();

	/**
	 * The fragment argument representing the item ID that this fragment
	 * represents.
	 */
	public static final String ARG_ORDER_ID = "order_id";

	public OrdersModel order;
	/**
	 * The record loaded by ARG_ORDER_ID. It differs from order only when that record is a
	 * cancellation; in that case order holds the canceled original.
	 */
	public OrdersModel fetchedOrder;

	public SimpleDateFormat dateFormat;

	/**
	 * Set during loading when the record is a cancellation. bindOrder then colours the title red
	 * and takes the closing time and fiscal data from fetchedOrder.
	 */
	public boolean isCancelation = false;

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public TransactionDetailFragment() {
	}

	@Override
	public boolean isTrackedAsScreen() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing argument is only logged. onResume then reads the id with Bundle's default of
		// 0.
		if (getArguments().containsKey(ARG_ORDER_ID)) {
			CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) getActivity().findViewById(R.id.toolbar_layout);
		} else {
			Timber.wtf("ARG_ORDER Was not provided");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_transaction_detail, container, false);

		// The content stays hidden until bindOrder finishes. The fiscal block appears only when a
		// fiscalization date exists.
		rootView.findViewById(R.id.scrollView).setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.fiscal_layout).setVisibility(View.GONE);

		return rootView;
	}

	/**
	 * Needs the fragment's view, so callers must bind only while the view exists; onResume checks
	 * getContext first.
	 */
	public final void bindOrder(@NotNull OrdersModel order) {
		this.order = order;

		List<OrderDetailsModel> details = order.__details;
		LayoutInflater inflater = LayoutInflater.from(getContext());

		dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
		NumberFormat     priceFormat;
		// The price format takes its currency from the order and always shows two decimals.
		priceFormat = PreferencesUtils.getInstance().getPriceFormatterInstance();
		priceFormat.setCurrency(Currency.getInstance(order.getCurrency()));
		priceFormat.setMinimumFractionDigits(2);
		priceFormat.setMaximumFractionDigits(2);

		// Quantities show up to three decimals and no trailing zeros, so 2 shows as "2" and 1.5 as
		// "1.5".
		NumberFormat     amountFormat = NumberFormat.getInstance();
		amountFormat.setMaximumFractionDigits(3);
		amountFormat.setMinimumFractionDigits(0);

		TextView detailTitle = (TextView) getView().findViewById(R.id.transaction_detail);
		if (isCancelation) {
			detailTitle.setTextColor(Color.RED);
		}
		detailTitle.setText(PrintStringBuilder.getPrefixedInvoiceNumber(order));

		// For a cancellation, the time is the cancellation's closing time, but the other fields
		// come from the original order.
		if (isCancelation && fetchedOrder.getDateClosed() != null) {
			((TextView) getView().findViewById(R.id.transaction_time)).setText(dateFormat.format(fetchedOrder.getDateClosed()));
		} else if (order.getDateClosed() != null) {
			((TextView) getView().findViewById(R.id.transaction_time)).setText(dateFormat.format(order.getDateClosed()));
		}

		// Employee id 0 is shown as "Admin". Other ids are looked up in the cache, and "-?-" is
		// shown if none is found.
		if (order.getIdEmployee() == 0) {
			((TextView) getView().findViewById(R.id.transaction_employee)).setText("Admin");
		} else {
			EmployeesBase employee = CacheUtil.getInstance().getEmployeeById(order.getIdEmployee());
			((TextView) getView().findViewById(R.id.transaction_employee)).setText(employee != null ? employee.getName() : "-?-");
		}

		// Stored totals are divided by 1000 before formatting, so 12340 shows as 12.34 in the
		// order's currency.
		double totalRounded = (double) order.getTotalPaidReal() / 1000.0;
		((TextView) getView().findViewById(R.id.transaction_total_amount)).setText(priceFormat.format(totalRounded));

		double totalNotRounded = (double) order.getTotalPaidTaxIncl() / 1000.0;
		((TextView) getView().findViewById(R.id.transaction_total_not_rounded_amount)).setText(priceFormat.format(totalNotRounded));

		// Credit tags
		((TextView) getView().findViewById(R.id.transaction_bonus)).setText(amountFormat.format(order.getTotalCredits()));
		((TextView) getView().findViewById(R.id.transaction_points)).setText(amountFormat.format(order.getTotalPoints()));

		// The check uses intValue, so a fraction below 1 counts as zero. For example, 0.5 credits
		// and 0 points hides the row.
		if (order.getTotalCredits().intValue() == 0 && order.getTotalPoints().intValue() == 0) {
			getView().findViewById(R.id.creditTagsRow).setVisibility(View.GONE);
			getView().findViewById(R.id.transaction_bonus).setVisibility(View.GONE);
			getView().findViewById(R.id.transaction_points).setVisibility(View.GONE);
		}

		// Cloud URL
		final TextView cloudURL = (TextView) getView().findViewById(R.id.transaction_cloud_url);
		// The link appears only when the feature is on and a short code exists. The URL uses the
		// short code without its first two characters.
		if (PreferencesUtils.getInstance().isFeatureCloudReceipts() && order.getShortCode() != null) {
			final String url = "https://receipts.example/" + order.getShortCode().substring(2);

			cloudURL.setText(url);
			cloudURL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SimpleUtils.openLink(v.getContext(), url);
				}
			});

		} else {
			cloudURL.setVisibility(View.GONE);
			((TextView) getView().findViewById(R.id.transaction_cloud_url_title)).setVisibility(View.GONE);
		}

		// Items
		LinearLayout listOfItems = (LinearLayout)getView().findViewById(R.id.transaction_items);

		// Fiscal block
		FiscalBase fiscal = isCancelation ? fetchedOrder.__fiscal : order.__fiscal;
		// When neither FIK nor BKP is set, the fiscal text is left untouched.
		if (fiscal != null) {
			if (!TextUtils.isEmpty(fiscal.getFik())) {
				((TextView) getView().findViewById(R.id.transaction_fik)).setText(fiscal.getFik() + "\n" + fiscal.getBkp());
			} else if (!TextUtils.isEmpty(fiscal.getBkp())) {
				((TextView) getView().findViewById(R.id.transaction_fik)).setText(getString(R.string.title_transaction_not_fiscalized) + "\n" + fiscal.getBkp());
			}
			// The fiscal block is made visible only here, so a missing fiscalization date keeps it
			// hidden.
			if (fiscal.getDateFiscalized() != null) {
				((TextView) getView().findViewById(R.id.transaction_fik_time)).setText(dateFormat.format(fiscal.getDateFiscalized()));
				getView().findViewById(R.id.fiscal_layout).setVisibility(View.VISIBLE);

				NumberFormat   plainFormat = NumberFormat.getNumberInstance();
				plainFormat.setMinimumFractionDigits(2);
				plainFormat.setMaximumFractionDigits(2);
				// intValue truncates before the division, so the fiscalized total is formatted
				// from whole stored units.
				double totalFiscalized = (double) fiscal.getTotalAmount().intValue() / 1000.0;
				((TextView) getView().findViewById(R.id.transaction_total_fiscalized_amount)).setText(plainFormat.format(totalFiscalized));
			}
		}

		final TextView customerName = (TextView) getView().findViewById(R.id.transaction_customer);
		// The customer arrives asynchronously, possibly after the rows are built. A null customer
		// leaves the field unchanged, and errors are only logged.
		if (order.getIdCustomer() != null) {
			CustomersModel.getByIdFromCacheOrServer(order.getIdCustomer())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.forEach(new Action1<CustomersModel>() {
					         @Override
					         public void call(final CustomersModel customer) {
						         if (customer == null) {
							         return;
						         }
						         customerName.setText(customer.getName());
						         customerName.setPaintFlags(customerName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
						         customerName.setOnClickListener(new View.OnClickListener() {
							         @Override
							         public void onClick(View v) {
								         final Intent i = new Intent(getActivity(), CustomerEditorActivity.class);
								         i.putExtra("arg_customer_id", customer.getId());
								         startActivity(i);
							         }
						         });
					         }
				         },
				         new Action1<Throwable>() {
					         @Override
					         public void call(Throwable throwable) {
						         Timber.e(throwable, "Got customer error");
					         }
				         }
				);
		} else {
			customerName.setVisibility(View.GONE);
			getView().findViewById(R.id.customerRow).setVisibility(View.GONE);
		}

		// Rows are cleared first because every onResume binds again; without this, the items would
		// be listed twice.
		listOfItems.removeAllViews();
		for (OrderDetailsModel itemDetail : details) {
			View             view             = inflater.inflate(R.layout.row_transaction_item, null);
			TextView         receiptPrice     = (TextView) view.findViewById(R.id.receiptTotal);
			TextView         receiptAmount    = (TextView) view.findViewById(R.id.receiptQuantity);
			TextView         receiptNote      = (TextView) view.findViewById(R.id.receiptNote);
			TextView         receiptProductTime = (TextView) view.findViewById(R.id.receiptTime);
			TextView         receiptProductID = (TextView) view.findViewById(R.id.receiptNumber);
			TextView         receiptTagList   = (TextView) view.findViewById(R.id.receiptTagList);

			// Pseudo products: cash, rounding and discount
			if (121L == itemDetail.getIdProduct()) {
				receiptProductID.setText(R.string.title_transaction_cash_item);
			} else if (125L == itemDetail.getIdProduct()) {
				receiptProductID.setText(R.string.title_transaction_rounding_item);
			} else if (122L == itemDetail.getIdProduct()) {
				receiptProductID.setText(R.string.title_transaction_discount_item);
			} else {
				receiptProductID.setText(itemDetail.getProductName());
			}

			receiptProductTime.setVisibility(View.GONE);
			receiptPrice.setText(priceFormat.format(itemDetail.getProductPriceBilledTotalTaxIncl()));
			receiptAmount.setVisibility(View.VISIBLE);

			String taxInfo = "";

			// Tax details appear only for VAT payers and when the rate multiplier is not 1.0. For
			// example, a rate of 1.21 gives "(net price @ 21%)".
			if (itemDetail.getTaxPstRate() != 1.000 && PreferencesUtils.getInstance().isVatTaxPayer()) {
				taxInfo = String.format(Locale.getDefault(), "(%s @ %2.0f%%)",
				                        NumberFormat.getInstance().format((double) itemDetail.getProductPriceBilledTaxExcl() / 1000.0),
				                        (itemDetail.getTaxPstRate() * 100. - 100));
			}

			// Each row reads "quantity × unit price", followed by the optional tax details.
			receiptAmount.setText(String.format("%s × %s %s",
			                                    amountFormat.format(itemDetail.getProductQuantity()),
			                                    priceFormat.format((double) itemDetail.getProductPriceBilledTaxIncl().intValue() / 1000.0),
			                                    taxInfo));

			// Canceled or unpaid lines are struck through and the product label is dimmed.
			if (itemDetail.isCanceled() || !itemDetail.isPaid()) {
				receiptPrice.setPaintFlags(receiptPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				receiptProductID.setPaintFlags(receiptPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				receiptProductID.setAlpha(0.6f);
			}
			if (!TextUtils.isEmpty(itemDetail.getNote())) {
				receiptNote.setText(itemDetail.getNote());
				receiptNote.setVisibility(View.VISIBLE);
			} else {
				receiptNote.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(itemDetail.getTags())) {
				// The tags "_quicksale" and "_rounding" are never shown. Any other non-empty tag
				// text is displayed as is.
				if (itemDetail.getTags().equals("_quicksale") || itemDetail.getTags().equals("_rounding")) {
					receiptTagList.setVisibility(View.GONE);
				} else {
					receiptTagList.setText(itemDetail.getTags());
					receiptTagList.setVisibility(View.VISIBLE);
				}
			} else {
				receiptTagList.setVisibility(View.GONE);
			}

			listOfItems.addView(view);
		}
		// Content replaces the progress bar only after every row is added.
		getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
		getView().findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads every time the fragment resumes, so changes made elsewhere (e.g. in the customer
		// editor) show on return.
		OrdersModel.getOrderDetails(getArguments().getLong(ARG_ORDER_ID))
			.subscribeOn(Schedulers.io())
			.onErrorResumeNext(
				new Func1<Throwable, Observable<? extends OrdersModel>>() {
					@Override
					public Observable<? extends OrdersModel> call(Throwable throwable) {
						Timber.e(throwable, "Got error");
						return Observable.empty();
					}
				}
			)
			.doOnError(new Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					Timber.e(throwable, "Got x error");
				}
			})
			.flatMap(new Func1<OrdersModel, Observable<OrdersModel>>() {
				@Override
				public Observable<OrdersModel> call(OrdersModel ordersModel) {
					fetchedOrder = ordersModel;

					// A cancellation record is kept in fetchedOrder, but the stream continues with
					// the canceled original, which is what gets displayed.
					if (ordersModel.isCancelationRecord()) {
						isCancelation = true;
						return OrdersModel.getOrderDetails(ordersModel.getIdCanceledOrder());
					}
					return Observable.just(ordersModel);
				}
			})
			.observeOn(AndroidSchedulers.mainThread())
			.forEach(new Action1<OrdersModel>() {
				         @Override
				         public void call(final OrdersModel order) {
					         // If the fragment was detached before the result arrived, binding is
					         // skipped because getView would not be available.
					         if (getContext() == null) {
						         return;
					         }
					         bindOrder(order);

					         // The payment type is read from the displayed order, so for a
					         // cancellation it is the original order's payment.
					         if (TransactionDetailFragment.this.order.getIdPayment() != null) {
						         TextView paymentName = (TextView) getView().findViewById(R.id.transaction_payment_type);
						         paymentName.setText(PrintStringBuilder.getPaymentName(getContext(), TransactionDetailFragment.this.order.getIdPayment().intValue()));
					         }

				         }
			         },
			         new Action1<Throwable>() {
				         @Override
				         public void call(Throwable throwable) {
					         Timber.e(throwable, "Got error");
				         }
			         }
			);

	}

	public OrdersModel getOrder() {
		return fetchedOrder;
	}
}
