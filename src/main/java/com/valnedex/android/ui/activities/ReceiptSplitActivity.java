/*
 * Splits one order's items between two ItemSaleSplitBillFragment lists. The left list is loaded
 * from the order id in the intent and the right one starts empty. Tapping an item selects it and
 * sets the move direction from the list it came from. The move buttons then add a quantity to the
 * right list and subtract it from the left, with the sign flipped when moving back. Saving saves
 * the left order, then the right one, and returns the right order's id as the activity result.
 */
package com.valnedex.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.ui.fragments.ItemSaleSplitBillFragment;
import com.valnedex.android.utils.FontCache;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ReceiptSplitActivity extends AbstractActivity implements ItemSaleSplitBillFragment.ISplitItemListener {

	public static final String ARG_ORDER_ID = "arg_order_id";
	/**
	 * Loaded with the order being split; the right fragment collects the items moved out of it.
	 */
	public ItemSaleSplitBillFragment leftFragment;
	public ItemSaleSplitBillFragment rightFragment;

	/**
	 * Null until an item is tapped; the move code returns early while it is null.
	 */
	public OrderDetailsModel selectedItem;
	/**
	 * True when the selected item came from the left list, so moves go left to right.
	 */
	public boolean forward = true;

	public AppCompatButton plusButton;
	public AppCompatButton allButton;
	public AppCompatButton halfButton;
	public AppCompatButton saveButton;
	public AppCompatButton halfAllButton;

	public static ItemSaleSplitBillFragment getRightFragment(ReceiptSplitActivity activity) {
		return activity.rightFragment;
	}

	/**
	 * Move buttons are enabled only for a positive quantity, and plus also needs at least 1. For
	 * example, 0.5 enables all and half but not plus. Split-half-all is enabled only while the
	 * right list has no items. Arrow icons point right for forward moves and left for backward
	 * ones.
	 */
	public final void updateButtons() {
		boolean enabled = this.selectedItem.getProductQuantity() <= 0 ? false : true;
		this.plusButton.setEnabled(enabled);
		this.allButton.setEnabled(enabled);
		this.halfButton.setEnabled(enabled);
		if (this.selectedItem.getProductQuantity() < 1D) {
			this.plusButton.setEnabled(false);
		}

		halfAllButton.setEnabled(!this.rightFragment.hasOrderItems());

		if (this.forward) {
			this.plusButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_forward_black_24dp, 0);
			this.allButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_forward_black_24dp, 0);
			this.halfButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_forward_black_24dp, 0);
		} else {
			this.plusButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_back_black_24dp, 0, 0, 0);
			this.allButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_back_black_24dp, 0, 0, 0);
			this.halfButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_back_black_24dp, 0, 0, 0);
		}
	}

	public void onButtonClick(View v) {
		if (isDoubleClickIntercepted(v)) {
			return;
		}

		// Every left item gets half of its quantity added on the right, and then the left
		// quantities are halved. For example, 3 becomes 1.5 on each side. The button is disabled
		// afterwards.
		if (v.getId() == R.id.button_split_half_all) {
			for (final OrderDetailsModel item : this.leftFragment.getOrderItems()) {
				this.rightFragment.updateItem(item, item.getProductQuantity() / 2D);
			}
			this.leftFragment.removeHalfQuantity();
			v.setEnabled(false);

			return;
		}

		if (v.getId() == R.id.button_split_save) {
			v.setEnabled(false);

			// The right order is saved only after the left save emits. On error, the network
			// dialog is shown and the save button is enabled again so the user can retry.
			this.leftFragment.save().flatMap(new Func1<OrdersModel, Observable<OrdersModel>>() {
				@Override
				public Observable<OrdersModel> call(OrdersModel order) {
					return ReceiptSplitActivity.getRightFragment(ReceiptSplitActivity.this).save();
				}
			})
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.onErrorResumeNext(new Func1<Throwable, Observable<? extends OrdersModel>>() {
						@Override
						public Observable<? extends OrdersModel> call(Throwable throwable) {
							Timber.e(throwable, "Saving split orders error");
							GenericMessageFragmentDialog.showNetworkErrorDialog(ReceiptSplitActivity.this, throwable);
							ReceiptSplitActivity.this.saveButton.setEnabled(true);

							return Observable.empty();
						}
					})
					.forEach(new Action1<OrdersModel>() {
						@Override
						public void call(OrdersModel orderModel) {
							Intent returnIntent = new Intent();
							// The id returned is the right order's, because the flatMap passes on
							// the result of the right save.
							returnIntent.putExtra(ARG_ORDER_ID, orderModel.getId());
							ReceiptSplitActivity.this.setResult(Activity.RESULT_OK, returnIntent);
							ReceiptSplitActivity.this.finish();
						}
					});
		}

		// With sideMul at -1 every amount changes sign. Moving all of a quantity 2 back calls
		// updateItem on the right with -2 and on the left with +2.
		int sideMul = this.forward ? 1 : -1;
		if (this.selectedItem == null) {
			return;
		}
		// Read before any update, so half and all are based on the quantity as it was when the
		// button was pressed.
		double maxQuantity = this.selectedItem.getProductQuantity();

		if (v.getId() == R.id.button_split_plus) {
			this.rightFragment.updateItem(this.selectedItem, 1 * sideMul);
			this.leftFragment.updateItem(this.selectedItem, -1 * sideMul);
		} else if (v.getId() == R.id.button_split_all) {
			this.rightFragment.updateItem(this.selectedItem, (sideMul * maxQuantity));
			this.leftFragment.updateItem(this.selectedItem, (-1 * maxQuantity * sideMul));
		} else if (v.getId() == R.id.button_split_half) {
			this.rightFragment.updateItem(this.selectedItem, (sideMul * (maxQuantity / 2D)));
			this.leftFragment.updateItem(this.selectedItem, (-1 * (maxQuantity / 2D) * sideMul));
		}

		this.updateButtons();
	}

	@Override
	public void onSplitItemChanged(final ItemSaleSplitBillFragment fragment, final OrderDetailsModel item, final double increase) {
		if (increase >= 0) {
			this.rightFragment.updateItem(item, increase);
		} else {
			this.leftFragment.updateItem(item, (-1D * increase));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_receipt_split);

		getSupportActionBar().setTitle(R.string.title_activity_bill_split);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setElevation(0);

		final Toolbar toolbar = findViewById(R.id.toolbar);
		// The toolbar color comes from the POS color stored in preferences.
		toolbar.setBackgroundColor(PreferencesUtils.getInstance().getPosColor(this));

		// The left fragment gets the order id from the intent; the right one is created without an
		// order.
		this.leftFragment = ItemSaleSplitBillFragment.newInstance(this.getIntent().getExtras().getLong(ARG_ORDER_ID));
		this.rightFragment = ItemSaleSplitBillFragment.newInstance();

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragment_left, this.leftFragment);
		fragmentTransaction.replace(R.id.fragment_right, this.rightFragment);
		fragmentTransaction.commit();
		this.leftFragment.setOnItemSplitAction(this);
		this.rightFragment.setOnItemSplitAction(this);

		this.plusButton = findViewById(R.id.button_split_plus);
		this.allButton = findViewById(R.id.button_split_all);
		this.halfButton = findViewById(R.id.button_split_half);
		this.saveButton = findViewById(R.id.button_split_save);
		this.halfAllButton = findViewById(R.id.button_split_half_all);

		this.plusButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_forward_black_24dp, 0);
		this.allButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_forward_black_24dp, 0);
		this.halfButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_forward_black_24dp, 0);

		// Move buttons stay disabled until an item is selected and updateButtons runs.
		this.plusButton.setEnabled(false);
		this.allButton.setEnabled(false);
		this.halfButton.setEnabled(false);

		// on API 21 and older the font and text size are set explicitly
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {

			this.plusButton.setTypeface(FontCache.getNutinoRegular(this));
			this.allButton.setTypeface(FontCache.getNutinoRegular(this));
			this.halfButton.setTypeface(FontCache.getNutinoRegular(this));
			this.saveButton.setTypeface(FontCache.getNutinoRegular(this));

			this.plusButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
			this.allButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
			this.halfButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
			this.saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Finishing here sets no result, so the caller receives the default cancel result.
				this.finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The flag records which list the tap came from, and updateButtons enables the buttons and
	 * sets the arrow direction to match.
	 */
	public void onOrderDetailsClicked(View v, boolean left, OrderDetailsModel orderDetails, int pos) {
		this.selectedItem = orderDetails;
		this.forward = left;
		this.updateButtons();
	}
}
