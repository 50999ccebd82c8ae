/*
 * Shows the payment methods for one order and routes the chosen method to the screen that handles
 * it. If the layout has a detail container, the list and a detail fragment share the screen, and
 * each selection swaps the detail fragment; otherwise a selection starts PaymentDetailActivity for
 * a result. Stock-up, write-off and REMITENDA options skip the detail screen: after a permission
 * check they open the warehouse stock screen, and a successful stock-up then cancels the order.
 * The order id comes from the launching intent or the saved state and is passed to every child
 * screen; onActivityResult handles each child's result according to its request code.
 * PaymentOption carries a method id and display name between screens as a Parcelable and answers
 * per-method behaviour questions.
 */
package com.valnedex.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.TransactionsModel;
import com.valnedex.android.ui.dialogs.PermissionsNoticeDialog;
import com.valnedex.android.ui.fragments.PaymentDetailCashFragment;
import com.valnedex.android.ui.fragments.PaymentDetailSaveFragment;
import com.valnedex.android.ui.fragments.PaymentListFragment;
import com.valnedex.android.utils.ColorUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.fenvevo.merchant.reader.api.SumUpLogin;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Seznam zpusobu plateb pro zadany uctenkove vstavy
 *
 */
public class PaymentListActivity extends AbstractActivity implements PaymentListFragment.Callbacks
{
	public static final String TAG = PaymentListActivity.class.getSimpleName();

	/**
	 * Used when starting PaymentDetailActivity in single-pane mode; onActivityResult forwards that
	 * result code as this activity's own result and finishes only on RESULT_OK.
	 */
	public static final int REQUEST_CODE_PAYMENT = 205;
	/** naskladneni do skladu */
	public static final int REQUEST_CODE_STOCKUP_DONE = 206;
	/** zruseni uctenky */
	public static final int REQUEST_CODE_CANCEL = 229;
	/** prihlaseni do aplikace Sumup */
	public static final int REQUEST_SUMUP_LOGIN = 292;
	/**
	 * The picked customer comes back as the "arg_customer" parcelable extra and is stored on the
	 * OrderEngine singleton.
	 */
	public static final int REQUEST_CODE_CUSTOMER = 293;
	/**
	 * On RESULT_OK the returned intent goes to the cash fragment in the detail container; any
	 * other result shows a short toast.
	 */
	public static final int REQUEST_CODE_CUSTOMER_INVOICE = 294;
	/** automaticke balancovani terminalu Sonet N910 */
	public static final int REQUEST_CODE_SONET_A910_BALANCING = 296;
	/**
	 * platby kartou přes SumUp app
	 */
	public static final int REQUEST_SUMUP_PAYMENT = 482;

	/**
	 * Keys shared by the intents and fragment argument bundles built in this class; the receiving
	 * screens must read the same keys.
	 */
	public static final String ARG_ORDER_ID = "order_id";
	public static final String ARG_PAYMENT_PARC = "payment_parc";
	public static final String ARG_ACTIVITY_SOURCE = "arg_activity_source";
	public static final String ARG_DIRECT_PRINT = "arg_direct_print";
	public static final String ARG_ORDER = "order_parc";
	/**
	 * Possible values of activitySource, passed through unchanged to fragments and child
	 * activities.
	 */
	public static final int ACTIVITY_SOURCE_SIMPLE = 101;
	public static final int ACTIVITY_SOURCE_ITEMS = 102;
	public static final int NOT_ASSIGNED = -1;
	public static final int REQUEST_PPEKK = 294;
	public static final int REQUEST_CODE_SONET_A910 = 295;
	public static final int REQUEST_CODE_PAX_SMARTPOS = 481;
	/**
	 * Has the same value, 482, as REQUEST_SUMUP_PAYMENT. onActivityResult tests against this
	 * constant, so SumUp payment results are handled in that branch.
	 */
	public static final int REQUEST_CODE_PAX_POSCOM = 482;

	/**
	 * Read from the intent in onCreate; stays NOT_ASSIGNED when the caller passed no source.
	 */
	public int activitySource = NOT_ASSIGNED;

	/**
	 * Boxed, and null until onCreate reads it from the intent extra or from the saved state; sent
	 * as ARG_ORDER_ID to every child screen.
	 */
	public Long orderId;
	/**
	 * Set true in onCreate only when the layout contains the detail container; onItemSelected uses
	 * it to pick between a fragment swap and a separate activity.
	 */
	public boolean isDualPane;

	/**
	 * Payment option
	 */
	public static class PaymentOption implements Parcelable
	{
		/**
		 * Holds a TransactionsModel.PAYMENT_TYPE_* value. Every predicate below switches on it,
		 * and an unknown id falls through to that predicate's default branch.
		 */
		public int id;
		public String name;

		public PaymentOption()
		{
		}
		/**
		 * The long is narrowed by cast, so an id outside int range wraps. Here name stays null, so
		 * toString returns null until a caller sets it.
		 */
		public PaymentOption(long id)
		{
			this.id = (int) id;
		}

		/**
		 * False only for write-off, delivery bill, sale order and REMITENDA; every other id,
		 * including unknown ones, counts as trackable.
		 */
		public boolean isTransactionTrackable()
		{
			switch (id)
			{
				case TransactionsModel.PAYMENT_TYPE_WRITE_OFF:
				case TransactionsModel.PAYMENT_TYPE_DELIVERY_BILL:
				case TransactionsModel.PAYMENT_TYPE_SALE_ORDER:
				case TransactionsModel.PAYMENT_TYPE_REMITENDA:
					return false;

				default:
					return true;
			}
		}

		/**
		 * Delivery bills and stock-ups are the only types whose receipt is not marked as paid.
		 */
		public boolean isReceiptAsPaid()
		{
			switch (id)
			{
				case TransactionsModel.PAYMENT_TYPE_DELIVERY_BILL:
				case TransactionsModel.PAYMENT_TYPE_STOCK_UP:
					return false;

				default:
					return true;
			}
		}

		/**
		 * The three card types return false; every other type, including voucher and crypto types,
		 * returns true.
		 */
		public boolean isCashDrawerSupported()
		{
			switch (id)
			{
				case TransactionsModel.PAYMENT_TYPE_CREDIT_CARD:
				case TransactionsModel.PAYMENT_TYPE_CREDIT_CARD_CASHBACK:
				case TransactionsModel.PAYMENT_TYPE_CREDIT_CARD_SONET_ANDROID:
					return false;
				default:
					return true;
			}
		}

		/**
		 * True for the card, SumUp, SOLITEAPAY and MONET types, which are charged through an
		 * external payment flow.
		 */
		public boolean isChargeButtonText()
		{
			switch (id)
			{
				case TransactionsModel.PAYMENT_TYPE_CREDIT_CARD:
				case TransactionsModel.PAYMENT_TYPE_SUMUP:
				case TransactionsModel.PAYMENT_TYPE_SOLITEAPAY:
				case TransactionsModel.PAYMENT_TYPE_MONET:
					return true;
				default:
					return false;
			}
		}

		/**
		 * Like isTransactionTrackable, but PAYMENT_TYPE_MOCK is also excluded, so five types
		 * return false.
		 */
		public boolean isFiscalSupported()
		{
			switch (id)
			{
				case TransactionsModel.PAYMENT_TYPE_WRITE_OFF:
				case TransactionsModel.PAYMENT_TYPE_DELIVERY_BILL:
				case TransactionsModel.PAYMENT_TYPE_SALE_ORDER:
				case TransactionsModel.PAYMENT_TYPE_MOCK:
				case TransactionsModel.PAYMENT_TYPE_REMITENDA:
					return false;
				default:
					return true;
			}
		}

		/**
		 * The default is true, so only ILQ, bitcoin and GoPay return false; a type added later
		 * gets true unless it is listed here.
		 */
		public boolean isQrCodeDisplay()
		{
			switch (id)
			{
				case TransactionsModel.PAYMENT_TYPE_ILQ:
				case TransactionsModel.PAYMENT_TYPE_BITCOIN:
				case TransactionsModel.PAYMENT_TYPE_GOPAY:
					return false;
				default:
					return true;
			}
		}

		/**
		 * Only delivery bills and sale orders opt in.
		 */
		public boolean isCustomNumbering()
		{
			switch (id)
			{
				case TransactionsModel.PAYMENT_TYPE_DELIVERY_BILL:
				case TransactionsModel.PAYMENT_TYPE_SALE_ORDER:
					return true;
				default:
					return false;
			}
		}

		public boolean isPrintButton()
		{
			switch (id)
			{
				case TransactionsModel.PAYMENT_TYPE_SUMUP:
				case TransactionsModel.PAYMENT_TYPE_MONET:
				case TransactionsModel.PAYMENT_TYPE_CREDIT_CARD_SONET_ANDROID:
					return true;
				default:
					return false;
			}
		}

		/**
		 * Sale orders are the only type that leaves stock untouched.
		 */
		public boolean isStockDeduct()
		{
			switch (id)
			{
				case TransactionsModel.PAYMENT_TYPE_SALE_ORDER:
					return false;
				default:
					return true;
			}
		}

		@Override
		public String toString()
		{
			return name;
		}

		/**
		 * Android uses this creator to rebuild options from intent extras and fragment arguments.
		 */
		public static final Creator<PaymentOption> CREATOR = new Creator<PaymentOption>()
		{
			public PaymentOption createFromParcel(Parcel parcel)
			{
				return new PaymentOption(parcel);
			}

			public PaymentOption[] newArray(int size)
			{
				return new PaymentOption[size];
			}
		};
		/**
		 * Fields must be read in the order writeToParcel writes them, name then id; changing the
		 * order on one side only would mix up the values.
		 */
		public PaymentOption(Parcel parcel)
		{
			name = parcel.readString();
			// writeToParcel always writes id as a boxed Integer, so readValue returns an Integer
			// and the cast unboxes it.
			id = (int) parcel.readValue(Integer.class.getClassLoader());
		}
		@Override
		public int describeContents()
		{
			return 0;
		}
		@Override
		public void writeToParcel(Parcel parcel, int i)
		{
			parcel.writeString(name);
			parcel.writeValue(id);
		}
	}

	/**
	 * Zobrazi zruseni uctenky
	 */
	public static void showCancelReceipt(final AbstractActivity activity, final long orderId)
	{
		// hasPermission emits a Boolean. The filter shows the permission notice for false and
		// drops it, so the cancel screen opens only for true.
		EmployeesModel.hasPermission(EmployeesModel.PERM_CANCEL_ORDERS).filter(new Func1<Boolean, Boolean>()
		{
			@Override
			public Boolean call(Boolean output)
			{
				if(!output)
				{
					PermissionsNoticeDialog.showDialog(activity);
				}
				return output;
			}
		}).forEach(new Action1<Boolean>()
		{
			@Override
			public void call(Boolean aBoolean)
			{
				// Started from the given activity, so the result returns to that activity's
				// onActivityResult under REQUEST_CODE_CANCEL; in this class that branch finishes
				// with RESULT_OK.
				Intent intent = new Intent(activity, ReceiptCancelActivity.class);
				intent.putExtra("arg_order_id", orderId);
				activity.startActivityForResult(intent, REQUEST_CODE_CANCEL);
			}
		});
	}

	/**
	 * Start this activity
	 */
	public static void startActivity(final Context callerContext, long orderId, final int source)
	{
		// Launched with startActivity, not for a result. FLAG_ACTIVITY_FORWARD_RESULT passes the
		// caller's pending result target on to this activity.
		Intent intent = new Intent(callerContext, PaymentListActivity.class);
		intent.putExtra(ARG_ORDER_ID, orderId);
		intent.putExtra(ARG_ACTIVITY_SOURCE, source);
		// setFlags replaces any earlier flags, so NO_ANIMATION must be added after it, as done
		// here.
		intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		callerContext.startActivity(intent);
	}

	/**
	 * otevře seznam skladových položek pro hromadné naskladňění
	 */
	public final void openWarehouseAddToStock(final PaymentOption paymentOptionParc)
	{
		// Same permission gate as showCancelReceipt, using the stock-up permission. Without it the
		// notice dialog appears and nothing is started.
		EmployeesModel.hasPermission(EmployeesModel.PERM_STOCK_UP).filter(new Func1<Boolean, Boolean>()
		{
			@Override
			public Boolean call(Boolean output)
			{
				if(!output)
				{
					PermissionsNoticeDialog.showDialog(PaymentListActivity.this);
				}
				return output;
			}
		}).forEach(new Action1<Boolean>()
		{
			@Override
			public void call(Boolean aBoolean)
			{
				Intent intent = new Intent(PaymentListActivity.this, WarehouseAddToStockActivity.class);
				// The option travels under the literal key "arg_payment_parc", not
				// ARG_PAYMENT_PARC, so the warehouse screen must read this exact key.
				intent.putExtra("arg_payment_parc", paymentOptionParc);
				intent.putExtra("order_id", getOrderId(PaymentListActivity.this));
				// Re-reads the source from the launching intent; it has the same value as the
				// activitySource field set in onCreate.
				intent.putExtra("arg_activity_source", getIntent().getIntExtra("arg_activity_source", NOT_ASSIGNED));
				startActivityForResult(intent, REQUEST_CODE_STOCKUP_DONE);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Each branch matches one request code; super is called afterwards for every code, so
		// results meant for fragments still reach them.
		if(requestCode == REQUEST_CODE_PAYMENT)
		{
			setResult(resultCode);
			if(resultCode == RESULT_OK)
			{
				finish();
			}
		}
		else if(requestCode == REQUEST_CODE_STOCKUP_DONE)
		{
			// The result is set before the cancel finishes, so the caller gets the stock-up result
			// even if the activity stays open longer.
			setResult(resultCode);
			if(resultCode == RESULT_OK)
			{
				// after stock-up is necessary to cancel receipt
				OrdersModel
						.cancelOrderById(orderId)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.forEach(new Action1<Boolean>()
						{
							@Override
							public void call(Boolean showUploadInfo)
							{
								// finish runs only when the cancel observable emits;
								// cancelOrderById runs on the io scheduler and this callback on
								// the main thread.
								Timber.d("Order %d canceled", getOrderId(PaymentListActivity.this));
								finish();
							}
						});
			}
		}
		else if(requestCode == REQUEST_CODE_CANCEL)
		{
			if(resultCode == RESULT_OK)
			{
				setResult(RESULT_OK);
				finish();
			}
		}
		else if(requestCode == REQUEST_CODE_PAX_POSCOM)
		{
			// A not-logged-in result opens the SumUp login screen, whose result returns under
			// REQUEST_SUMUP_LOGIN. Any other result code goes to the cash fragment.
			if(resultCode == SumUpAPI.Response.ResultCode.ERROR_NOT_LOGGED_IN)
			{
				// spusti aktivitu pro authorizaci appky na Sumup SDK
				SumUpAPI.openLoginActivity(this, SumUpLogin.builder("YOUR_SUMUP_AFFILIATE_KEY").build(), REQUEST_SUMUP_LOGIN);
			}
			else
			{
				((PaymentDetailCashFragment) getSupportFragmentManager().findFragmentById(R.id.payment_detail_container)).setSumupPaymentResult(resultCode, data);
			}
		}
		else if(requestCode == REQUEST_SUMUP_LOGIN)
		{
			// A successful login is only logged; the user has to start the payment again.
			if(resultCode == SumUpAPI.Response.ResultCode.SUCCESSFUL)
			{
				Timber.i("SumUp login completed");
			}
		}
		else if(requestCode == REQUEST_CODE_CUSTOMER)
		{
			// add customer into order
			if(resultCode == RESULT_OK)
			{
				// Read only on RESULT_OK, because on cancel the data intent may carry no customer.
				final CustomersModel customer = data.getParcelableExtra("arg_customer");
				OrderEngine.getInstance().setCustomer(customer);
			}
		}
		else if(requestCode == REQUEST_CODE_CUSTOMER_INVOICE)
		{
			// The cast assumes the detail container holds a PaymentDetailCashFragment, which
			// exists only in the dual-pane layout.
			if(resultCode == RESULT_OK)
			{
				((PaymentDetailCashFragment) getSupportFragmentManager().findFragmentById(R.id.payment_detail_container)).setAsPaymentSlovakCompleted(data);
			} else {
				Toast.makeText(this, "daldeNor invalid response (A)!", Toast.LENGTH_SHORT).show();
			}
		}
		else if(requestCode == REQUEST_CODE_SONET_A910_BALANCING)
		{
			/*
			 * Po balancovani terminalu se nastavi cas posledni uskutecnene transakce na 0
			 */
			SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();
			// Runs whatever the result code is, so the stored last-settlement time is reset even
			// when balancing returns a failure code.
			editor.putLong(PreferencesUtils._Fields.DATE_LAST_SETTLEMENT_TRANSACTION.getKey(), 0); // reset na 0
			editor.apply();
			Timber.i("Sonet N910 POS terminal auto-balancing completed. User: #%d", PreferencesUtils.getInstance().getCurrentEmployeeId());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Status-bar tinting happens only on API 21+ and when a colour index above 0 is chosen;
		// the bar then gets the POS colour darkened by 0.25.
		hideIcon(true);
		setContentView(R.layout.activity_payment_app_bar);
		getSupportActionBar().setTitle(getTitle());
		((Toolbar) findViewById(R.id.toolbar)).setBackgroundColor(PreferencesUtils.getInstance().getPosColor(this));
		// Applies the window changes described above.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && PreferencesUtils.getInstance().getPosColorIndex() > 0)
		{
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ColorUtils.darken(PreferencesUtils.getInstance().getPosColor(this), 0.25));
		}
		// Read before the title and the fragments are built, because both fragment paths pass it
		// in their arguments.
		activitySource = getIntent().getIntExtra(ARG_ACTIVITY_SOURCE, NOT_ASSIGNED);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Replaces the title set above with "<payment title> #<next invoice number>". Because the
		// number is read without incrementing it, it matches the receipt about to be issued.
		getSupportActionBar().setTitle(String.format("%s #%s", // UCTENKA #123456
				getString(R.string.title_activity_payment_detail),
				PreferencesUtils.getInstance().getNextInvoiceNumberWithoutInc()));
		// On a fresh start the intent supplies the id; on recreation the value saved by
		// onSaveInstanceState is used instead.
		if(savedInstanceState == null)
		{
			if(getIntent().hasExtra(ARG_ORDER_ID))
			{
				// Default 0 is only a fallback, since hasExtra already confirmed the key exists.
				orderId = getIntent().getLongExtra(ARG_ORDER_ID, 0);
			}
		}
		else
		{
			orderId = savedInstanceState.getLong(ARG_ORDER_ID);
		}

		/*
		 * The detail container view is present only in two-pane layouts.
		 */
		if(findViewById(R.id.payment_detail_container) != null)
		{
			// In this layout the list fragment is created here and told the source before it is
			// committed.
			isDualPane = true;
			PaymentListFragment mOrdersItemsFragment = new PaymentListFragment();
			mOrdersItemsFragment.setSource(activitySource);

			// predvybrana platba v hotovosti, pokud je povolena
			PaymentDetailCashFragment fragment = new PaymentDetailCashFragment();
			PaymentOption paymentOptionParc = new PaymentOption(TransactionsModel.PAYMENT_TYPE_CASH);

			// Preference "payment_option_cash", default true: when enabled, cash is pre-selected
			// and its detail fragment fills the detail pane together with the list.
			if(PreferencesUtils.getInstance().getBoolean("payment_option_cash", true) == true)
			{
				Bundle arguments = new Bundle();
				arguments.putParcelable(ARG_PAYMENT_PARC, paymentOptionParc);
				arguments.putLong(ARG_ORDER_ID, orderId);
				arguments.putInt(ARG_ACTIVITY_SOURCE, activitySource);
				fragment.setArguments(arguments);
				getSupportFragmentManager().beginTransaction().replace(R.id.payment_detail_container, fragment).replace(R.id.payment_list_container, mOrdersItemsFragment).commit();
			}
			else
			{
				// zobrazim zpusoby plateb, zadny neni pre-selected
				Bundle arguments = new Bundle();
				arguments.putParcelable(ARG_PAYMENT_PARC, paymentOptionParc);
				arguments.putLong(ARG_ORDER_ID, orderId);
				arguments.putInt(ARG_ACTIVITY_SOURCE, activitySource);
				fragment.setArguments(arguments);
				// Only the list fragment is committed here, so the detail pane stays empty until
				// onItemSelected places a fragment.
				getSupportFragmentManager().beginTransaction().replace(R.id.payment_list_container, mOrdersItemsFragment).commit();
			}
		}
	}

	/**
	 * Returns the order id of the given activity.
	 */
	public static Long getOrderId(PaymentListActivity activity)
	{
		// Returns the field itself, so it is null before onCreate sets it.
		return activity.orderId;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.payment_detail_menu, menu);
		// In SQL client mode the cancel action is hidden, so showCancelReceipt cannot be reached
		// from the menu.
		if(PreferencesUtils.getInstance().isSQLClientMode())
		{
			hideMenuItem(menu, R.id.action_cancel);
		}
		return true;
	}

	/**
	 * Callback from fragment (Seznam zpusobu plateb)
	 */
	@Override
	public void onItemSelected(PaymentOption paymentParc)
	{
		// Dual-pane swaps the detail fragment in place. Single-pane starts PaymentDetailActivity,
		// whose result comes back under REQUEST_CODE_PAYMENT.
		if(isDualPane) // tablet
		{
			Bundle arguments = new Bundle();
			arguments.putParcelable(ARG_PAYMENT_PARC, paymentParc);
			arguments.putLong(ARG_ORDER_ID, orderId);
			arguments.putInt(ARG_ACTIVITY_SOURCE, activitySource);

			Fragment fragment;

			// Most types share PaymentDetailCashFragment and only SAVE uses
			// PaymentDetailSaveFragment. Write-off, stock-up and REMITENDA return early through
			// the warehouse screen, and an unlisted id throws.
			switch(paymentParc.id)
			{
				case TransactionsModel.PAYMENT_TYPE_CASH:
					fragment = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_CREDIT_CARD:
					fragment = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_CREDIT_CARD_CASHBACK:
					fragment = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_ILQ:
					fragment = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_GOPAY:
					fragment = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_VOUCHER:
					fragment = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_FOOD_VOUCHER:
					fragment = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_CREDIT:
					fragment = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_WRITE_OFF:
					// this payment does not use `PaymentDetailActivity`
					openWarehouseAddToStock(paymentParc);
					return;
				case TransactionsModel.PAYMENT_TYPE_BITCOIN:
					fragment = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_LITECOIN:
					fragment = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_INVOICE:
					fragment = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_INVOICE_CASH:
					fragment = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_SODEXO_FLEXIPASS:
					fragment = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_SAVE:
					fragment = new PaymentDetailSaveFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_DELIVERY_BILL:
					fragment = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_CHEQUE:
					fragment = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_PROFORMA_INVOICE:
					fragment = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_SUMUP:
					// The login screen opens on top, but the cash fragment is still placed below
					// it; the login result only gets logged.
					if(!SumUpAPI.isLoggedIn())
					{
						SumUpAPI.openLoginActivity(this, SumUpLogin.builder("YOUR_SUMUP_AFFILIATE_KEY").build(), REQUEST_SUMUP_LOGIN);
					}
					fragment = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_SOLITEAPAY:
					fragment = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_CREDIT_ACCOUNT:
					fragment = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_SALE_ORDER:
					fragment = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_STOCK_UP:
					openWarehouseAddToStock(paymentParc);
					return;
				case TransactionsModel.PAYMENT_TYPE_MOCK:
					fragment = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_MONET:
					fragment = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_CREDIT_CARD_SONET_ANDROID:
					fragment = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_COMBINED:
					fragment = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_REMITENDA:
					openWarehouseAddToStock(paymentParc);
					return;
				default:
					// Every id shown in the payment list must have a case here, or a dual-pane
					// selection crashes.
					throw new RuntimeException("Payment method `" + paymentParc.id + "` not implemented");
			}
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().replace(R.id.payment_detail_container, fragment).commit();
			// The action bar shows the chosen method's name until another method is picked.
			getSupportActionBar().setTitle(paymentParc.name);
		}
		else // mobile
		{
			// The same three warehouse types bypass the detail activity on phones as well, so both
			// layouts route them alike.
			switch(paymentParc.id)
			{
				case TransactionsModel.PAYMENT_TYPE_STOCK_UP:
				case TransactionsModel.PAYMENT_TYPE_WRITE_OFF:
				case TransactionsModel.PAYMENT_TYPE_REMITENDA:
					openWarehouseAddToStock(paymentParc);
					return;
			}
			Intent intent = new Intent(this, PaymentDetailActivity.class);
			intent.putExtra(ARG_PAYMENT_PARC, paymentParc);
			intent.putExtra(ARG_ORDER_ID, orderId);
			intent.putExtra(ARG_ACTIVITY_SOURCE, activitySource);
			startActivityForResult(intent, REQUEST_CODE_PAYMENT);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if(id == android.R.id.home)
		{
			// Finishing leaves the current result unchanged; none is set here.
			finish();
			return true;
		}
		//noinspection SimplifiableIfStatement
		if(id == R.id.action_cancel)
		{
			// Passes this activity, so the ReceiptCancelActivity result is handled by this class's
			// REQUEST_CODE_CANCEL branch.
			showCancelReceipt(this, orderId);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saved so that onCreate can restore the order after recreation, when the intent may no
		// longer be the source.
		outState.putLong(ARG_ORDER_ID, orderId);
	}
}
