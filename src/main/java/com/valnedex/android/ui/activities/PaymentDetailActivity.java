/*
 * Hosts the payment step for one order. It picks a detail fragment from the payment option in the
 * launching intent and hands it the order id, the source screen and an optional order. It then
 * routes results from external payment, login, customer-picker and cancellation activities back to
 * that fragment or to OrderEngine. While in the foreground it also reads NFC tags, turning a tag
 * id into a customer who is looked up or created in the database and set on the order. NFC
 * dispatch is switched on in onResume and off in onPause. The LdmClient is connected in onCreate
 * and disconnected in onDestroy, both only when Loader.isV1SSatomar() is true.
 */
package com.valnedex.android.ui.activities;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.accessories.sonet.ECR2Response;
import com.valnedex.android.app.Loader;
import com.valnedex.android.asynctasks.NFCReaderTask;
import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.TransactionsModel;
import com.valnedex.android.ui.dialogs.PermissionsNoticeDialog;
import com.valnedex.android.ui.fragments.PaymentDetailCashFragment;
import com.valnedex.android.ui.fragments.PaymentDetailSaveFragment;
import com.valnedex.android.utils.ColorUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.fenvevo.merchant.reader.api.SumUpLogin;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.sql.SQLException;
import java.util.Date;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import sk.solnevik.communicationservice.api.LdmClient;

import timber.log.Timber;

public class PaymentDetailActivity extends AbstractActivity {
	public static final String logTag = PaymentDetailActivity.class.getSimpleName();

	/**
	 * Lookup table for bytesToHex: index n (0 to 15) gives the uppercase hex digit for a nibble of
	 * value n.
	 */
	public static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

	/**
	 * Null on devices without NFC; every NFC method checks for this before using it.
	 */
	public NfcAdapter nfcAdapter;
	/**
	 * Recreated on each enableForegroundNfc call; the previous instance is cancelled first.
	 */
	public PendingIntent pendingIntent;
	/**
	 * Read from the "arg_activity_source" extra and forwarded unchanged to the fragment's
	 * arguments.
	 */
	public int activitySource = PaymentListActivity.NOT_ASSIGNED;

	/**
	 * Set only by connectLdm, so it stays null and getLdmClient returns null unless
	 * Loader.isV1SSatomar() was true in onCreate.
	 */
	public LdmClient ldmClient;

	public OrdersModel order;
	/**
	 * Assigned only on a fresh start (savedInstanceState == null). It is the id later passed to
	 * the cancellation screen.
	 */
	public long orderId;

	public LdmClient getLdmClient() {
		return ldmClient;
	}

	/**
	 * Launch the payment detail activity.
	 *
	 * @param c the context
	 * @param paymentOption the payment option to pay the order with
	 * @param orderId the id of the order to pay
	 */
	public static void startActivity(Context c, PaymentListActivity.PaymentOption paymentOption, long orderId) {
		// The extra keys "payment_parc" and "order_id" must match the ones onCreate reads.
		c.startActivity(new Intent(c, PaymentDetailActivity.class).putExtra("payment_parc", paymentOption).putExtra("order_id", orderId));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		hideIcon(true);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_payment_detail);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// The invoice number is read without incrementing it, so showing it in the title does not
		// use it up.
		getSupportActionBar().setTitle(String.format("%s #%s", getString(R.string.title_activity_payment_detail), PreferencesUtils.getInstance().getNextInvoiceNumberWithoutInc()));

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setBackgroundColor(PreferencesUtils.getInstance().getPosColor(this));

		// setStatusBarColor needs API 21. A colour index of 0 leaves the default status bar; any
		// other index gets the POS colour darkened by 0.25.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && PreferencesUtils.getInstance().getPosColorIndex() > 0) {
			Window window = this.getWindow();

			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ColorUtils.darken(PreferencesUtils.getInstance().getPosColor(this), 0.25));
		}

		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		activitySource = getIntent().getIntExtra("arg_activity_source", PaymentListActivity.NOT_ASSIGNED);

		// The LDM connection is opened only under this flag, and onDestroy checks the same flag
		// before disconnecting.
		if(Loader.isV1SSatomar()){
			connectLdm();
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// On recreation the fragment manager restores the existing fragment, so adding one again
		// here would stack a duplicate in the container.
		if (savedInstanceState == null) {
			PaymentListActivity.PaymentOption parcelableExtra = getIntent().getParcelableExtra("payment_parc");
			orderId = getIntent().getLongExtra("order_id", 0);

			Bundle b = new Bundle();
			b.putParcelable("payment_parc", parcelableExtra);
			b.putLong("order_id", orderId);
			b.putInt("arg_activity_source", activitySource);

			// The order parcel is optional; when it is absent, order stays null and the fragment
			// gets only the id.
			if(getIntent().hasExtra("order_parc")){
				order = getIntent().getExtras().getParcelable("order_parc");
				b.putParcelable("order_parc", order);
			}

			Fragment f = null;
			// Every option except PAYMENT_TYPE_SAVE uses PaymentDetailCashFragment. The save
			// option gets its own fragment.
			switch (parcelableExtra.id) {
				case TransactionsModel.PAYMENT_TYPE_CASH:
					f = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_CREDIT_CARD:
					f = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_CREDIT_CARD_CASHBACK:
					f = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_ILQ:
					f = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_GOPAY:
					f = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_VOUCHER:
					f = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_FOOD_VOUCHER:
					f = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_CREDIT:
					f = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_WRITE_OFF:
					f = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_BITCOIN:
					f = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_LITECOIN:
					f = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_INVOICE:
					f = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_SODEXO_FLEXIPASS:
					f = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_SAVE:
					f = new PaymentDetailSaveFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_DELIVERY_BILL:
					f = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_CHEQUE:
					f = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_PROFORMA_INVOICE:
					f = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_SUMUP:
					// The login screen is started before the fragment is added, and the fragment
					// is still added. The login result comes back under REQUEST_SUMUP_LOGIN.
					if (!SumUpAPI.isLoggedIn()) {
						SumUpLogin sumupLogin = SumUpLogin.builder("YOUR_SUMUP_AFFILIATE_KEY").build();
						SumUpAPI.openLoginActivity(this, sumupLogin, PaymentListActivity.REQUEST_SUMUP_LOGIN);
					}
					f = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_SOLITEAPAY:
					f = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_CREDIT_ACCOUNT:
					f = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_MONET:
					f = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_SALE_ORDER:
					f = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_STOCK_UP:
					f = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_MOCK:
					f = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_COMBINED:
					f = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_REMITENDA:
					f = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_CREDIT_CARD_SONET_ANDROID:
					f = new PaymentDetailCashFragment();
					break;
				case TransactionsModel.PAYMENT_TYPE_INVOICE_CASH:
					f = new PaymentDetailCashFragment();
					break;
				default:
					// Returns before any fragment is added, so an unknown payment id leaves the
					// container empty.
					Toast.makeText(this, "Unsupported payment "+parcelableExtra.id, Toast.LENGTH_SHORT).show();
					return;
			}

			f.setArguments(b);

			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.payment_detail_container, f)
					.commit();
		}
	}

	public void showCancelReceipt(AbstractActivity a, long id) {
		PaymentListActivity.showCancelReceipt(a, id);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Fragment f;
		// 814 is the request code used when the cancellation screen is started from the menu. A
		// confirmed cancellation also closes this screen with RESULT_OK.
		if (requestCode == 814 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		} else if (requestCode == 481) {
			// The result is passed to whatever fragment is in the container, cast to
			// PaymentDetailCashFragment.
			f = getSupportFragmentManager().findFragmentById(R.id.payment_detail_container);
			((PaymentDetailCashFragment) f).setSmartPOSPaymentResult(resultCode, data);
		} else if (requestCode == PaymentListActivity.REQUEST_SUMUP_PAYMENT) {
			// A not-logged-in payment result starts login instead of reporting to the fragment.
			// The fragment hears nothing until a later payment attempt.
			if (resultCode == SumUpAPI.Response.ResultCode.ERROR_NOT_LOGGED_IN) {
				SumUpLogin sumupLogin = SumUpLogin.builder("YOUR_SUMUP_AFFILIATE_KEY").build();
				SumUpAPI.openLoginActivity(this, sumupLogin, PaymentListActivity.REQUEST_SUMUP_LOGIN);
			} else {
				f = getSupportFragmentManager().findFragmentById(R.id.payment_detail_container);
				((PaymentDetailCashFragment) f).setSumupPaymentResult(resultCode, data);
			}
		} else if (requestCode == PaymentListActivity.REQUEST_SUMUP_LOGIN) {
			if (resultCode == SumUpAPI.Response.ResultCode.SUCCESSFUL) {
				Timber.i("SumUp login completed");
			}
		} else if (requestCode == PaymentListActivity.REQUEST_CODE_CUSTOMER || requestCode == PaymentListActivity.REQUEST_CODE_CUSTOMER_INVOICE && data != null && data.hasExtra("arg_customer")) {
			// 294 is also the fiscal app's answer, which holds no customer
			if (resultCode == RESULT_OK) {
				// Reached only on RESULT_OK, so the customer picker must put "arg_customer" in its
				// result.
				CustomersModel customer = data.getParcelableExtra("arg_customer");
				OrderEngine.getInstance().setCustomer(customer);
			}
		} else if (requestCode == PaymentListActivity.REQUEST_PPEKK) {
			if (resultCode == RESULT_OK) {
				f = getSupportFragmentManager().findFragmentById(R.id.payment_detail_container);
				((PaymentDetailCashFragment) f).setAsPaymentSlovakCompleted(data);
			} else {
				Toast.makeText(this, "daldeNor invalid response (B)!", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == PaymentListActivity.REQUEST_CODE_SONET_A910) {

			// Logs null when no result intent came back.
			Timber.d("ECR2 Result %s", data != null ? SimpleUtils.toHex(data.getByteArrayExtra("data")) : null);

			f = getSupportFragmentManager().findFragmentById(R.id.payment_detail_container);
			// Without a "data" byte array the fragment is not told anything about the terminal
			// result.
			if (data != null && data.hasExtra("data")) {
				ECR2Response response = new ECR2Response(data.getByteArrayExtra("data"));
				((PaymentDetailCashFragment) f).setSonetEcrResult(response);
				Timber.d("ECR2 Result %s", response);
			}

		} else if (requestCode == PaymentListActivity.REQUEST_CODE_SONET_A910_BALANCING) {
			SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();
			// Writes 0 to the last-settlement date key, whatever the result code of the balancing
			// run was.
			editor.putLong(PreferencesUtils._Fields.DATE_LAST_SETTLEMENT_TRANSACTION.getKey(), 0);
			editor.apply();

			Timber.i("Sonet N910 POS terminal auto-balancing completed. User: #%d", PreferencesUtils.getInstance().getCurrentEmployeeId());
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Enables NFC dispatch and re-checks the launching intent in case this screen was opened
		// by a tag.
		refreshNfcOnResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Same flag as in onCreate, so disconnect pairs with the earlier connect. The field is
		// nulled so getLdmClient no longer returns a disconnected client.
		if(Loader.isV1SSatomar()){
			if (this.ldmClient != null) {
				this.ldmClient.disconnect();
				ldmClient = null;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.payment_detail_menu, menu);
		// In SQL client mode the cancel action is removed from the menu.
		if (PreferencesUtils.getInstance().isSQLClientMode()) {
			hideMenuItem(menu, R.id.action_cancel);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			finish();
			return true;
		} else if (id == R.id.action_cancel) {
			// The permission check is an Observable. A false value shows the permissions notice
			// and is filtered out, so forEach below runs only when the employee may cancel orders.
			EmployeesModel.hasPermission(EmployeesModel.PERM_CANCEL_ORDERS).filter(new Func1<Boolean, Boolean>() {
				@Override
				public Boolean call(Boolean aBoolean) {
					if (!aBoolean) {
						PermissionsNoticeDialog.showDialog(PaymentDetailActivity.this);
						return false;
					}
					return true;
				}
			}).forEach(new Action1<Boolean>() {
				@Override
				public void call(Boolean aBoolean) {
					Intent i = new Intent(PaymentDetailActivity.this, ReceiptCancelActivity.class);
					i.putExtra("arg_order_id", getOrderId(PaymentDetailActivity.this));
					// Request code 814 is matched in onActivityResult, which finishes this screen
					// when cancellation succeeds.
					PaymentDetailActivity.this.startActivityForResult(i, 814);
				}
			});
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);

		// With single-top launching, foreground NFC dispatch delivers tags here rather than
		// creating a new instance.
		handleNfcIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();

		if (nfcAdapter != null) {
			// Foreground dispatch must be turned off before the activity leaves the foreground. It
			// is turned on again in refreshNfcOnResume.
			nfcAdapter.disableForegroundDispatch(this);
		}
	}

	public final void connectLdm() {
		this.ldmClient = new LdmClient(getApplicationContext());
		// connect() returns a status that is only logged; ldmClient is kept even when it is false.
		boolean status = this.ldmClient.connect();
		Timber.d("LDM Connected %s", status);
	}

	public final void refreshNfcOnResume() {
		if (nfcAdapter == null) {
			return;
		}

		// With NFC turned off in settings, dispatch is not enabled and the intent is not examined.
		if (!nfcAdapter.isEnabled()) {
			return;
		}

		enableForegroundNfc(nfcAdapter);

		Intent intent = getIntent();
		handleNfcIntent(intent);
	}

	public final void handleNfcIntent(final Intent intent) {
		// Three NFC actions are handled. A plain-text NDEF message or an Ndef-capable tag is
		// handed to NFCReaderTask, and a bare tag is matched to a customer by its id. Any other
		// action, such as a normal launch, is ignored.
		String action = intent.getAction();
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
			String type = intent.getType();
			if ("text/plain".equals(type)) {

				Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
				// The task's result is passed only to the superclass; nothing in this activity
				// uses it.
				new NFCReaderTask() {
					@Override
					public void onPostExecute(String result) {
						super.onPostExecute(result);
					}
				}.execute(tag);
			} else {
				Log.d(logTag, "NFC Wrong mime type: " + type);
			}
		} else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {

			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			String[] techList = tag.getTechList();
			String searchedTech = Ndef.class.getName();

			// The tag is read once, at the first Ndef entry in its tech list; tags without Ndef
			// are skipped silently.
			for (String tech : techList) {
				if (searchedTech.equals(tech)) {
					new NFCReaderTask() {
						@Override
						public void onPostExecute(String result) {
							super.onPostExecute(result);
						}
					}.execute(tag);
					break;
				}
			}
		} else if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			if (tag != null) {
				// For example, id bytes {0x04, 0xA1} become "04A1" here and "04a1" after
				// lowercasing, so the stored key is "nfctag:0x04a1".
				String tagHex = bytesToHex(tag.getId());
				Log.d(logTag, "NFC Got tag hex " + tagHex);
				loadCustomerByNfcTag(tagHex.toLowerCase());
			} else {
				Log.i(logTag, "NFC Tag has no data");
			}
		}
	}

	public final void loadCustomerByNfcTag(final String tag) {
		// Looks up the customer whose internal_extra is "nfctag:0x" plus the lowercase hex id. If
		// none exists, it creates and saves one, then sets the customer on OrderEngine and on the
		// fragment in the container.
		QueryBuilder<CustomersModel, Long> builder = CustomersModel.getDao().queryBuilder();
		Where<CustomersModel, Long> where = builder.where();
		try {
			where.eq("internal_extra", "nfctag:0x" + tag);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// At most one row is read, so if several customers share a tag only one of them is used.
		builder.limit(1L);

		OrmLiteRx.queryForFirst(builder).flatMap(new Func1<CustomersModel, Observable<CustomersModel>>() {
			@Override
			public Observable<CustomersModel> call(CustomersModel c) {
				// queryForFirst emits null when no row matches, and that case creates a new
				// customer.
				if (c == null) {
					Timber.d("NFC creating user");
					CustomersModel customer = new CustomersModel();
					customer.setFirstname("new NFC user" + " (" + tag + ")");
					customer.setInternalExtra("nfctag:0x" + tag);
					customer.setCountryCode("CZ");
					customer.setBitmask(0);
					customer.setColor(0);
					customer.setDateUpdated(new Date());
					customer.setPriceGroup("A");

					// The save is waited on here; this runs on the io scheduler set below, so the
					// main thread is not blocked.
					customer.save().toBlocking().single();

					return Observable.just(customer);
				} else {
					Timber.d("NFC found existing user");
					return Observable.just(c);
				}
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.forEach(new Action1<CustomersModel>() {
					@Override
					public void call(final CustomersModel customer) {
						// The fragment is given the customer only when the container holds a
						// PaymentDetailCashFragment.
						Fragment f = getSupportFragmentManager().findFragmentById(R.id.payment_detail_container);

						OrderEngine.getInstance().setCustomer(customer);
						if (f instanceof PaymentDetailCashFragment) {
							((PaymentDetailCashFragment) f).setCustomer(customer);
						}
					}
				});
	}

	/**
	 * Static accessor used from the anonymous menu callback to read the id on the given activity.
	 */
	public static long getOrderId(PaymentDetailActivity activity) {
		return activity.orderId;
	}

	/**
	 * Each byte gives two uppercase hex digits, high nibble first. An empty array gives an empty
	 * string.
	 */
	public static String bytesToHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++) {
			// The mask turns the signed byte into 0 to 255; for example, byte -1 becomes 255,
			// giving "FF".
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexDigits[v >>> 4];
			hexChars[j * 2 + 1] = hexDigits[v & 0x0F];
		}
		return new String(hexChars);
	}

	public final void enableForegroundNfc(NfcAdapter adapter) {
		if (pendingIntent != null) {
			pendingIntent.cancel();
		}
		Intent intent = new Intent(this, getClass());
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_ONE_SHOT lets the PendingIntent be sent only once. That is why a fresh one is built
		// on every resume and the previous one is cancelled.
		pendingIntent = PendingIntent.getActivity(this, 828, intent, PendingIntent.FLAG_ONE_SHOT);

		// Only TAG and NDEF discoveries are registered for foreground dispatch.
		IntentFilter types[] = {
				new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
				new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED)
		};

		// An empty tech list is passed with the filters above.
		String techList[][] = new String[][]{};

		adapter.enableForegroundDispatch(this, pendingIntent, types, techList);
	}

}
