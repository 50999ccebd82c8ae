/*
 * Point-of-sale screen where the user keys an amount or quantity on a keypad fragment and turns
 * it, together with selected products, scanned barcodes, QR payment payloads or an external order
 * lookup, into lines on the shared OrderEngine order. Every input path ends in addProductToOrder,
 * which adds the line and then pulls in the product's linked products through onProductSelected
 * again. The keypad fragment's current value, multiplier and commission flag, plus the last scale
 * weight, decide each line's price and quantity, and the keypad is cleared and refreshed after
 * most changes. Disk, database and network work runs on RxJava io threads, with results handled on
 * the main thread. EventBus delivers scale, sound and close events only between onResume and
 * onPause.
 */
package com.valnedex.android.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.OrderService;
import com.valnedex.android.WebSocketConnectorService;
import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.app.DBMemoryProductSearchHelper;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.asynctasks.DaoTask;
import com.valnedex.android.events.AudioPlayEvent;
import com.valnedex.android.events.CloseAppEvent;
import com.valnedex.android.events.DummyClickEvent;
import com.valnedex.android.events.ScaleEvent;
import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.ShiftsModel;
import com.valnedex.android.models.StockModel;
import com.valnedex.android.modelsbase.CustomersBase;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ExtOrderImport;
import com.valnedex.android.rest.models.SIDModel;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.ui.dialogs.PermissionsNoticeDialog;
import com.valnedex.android.ui.dialogs.PriceCommissionEntryDialog;
import com.valnedex.android.ui.dialogs.SimpleCalcProductListDialog;
import com.valnedex.android.ui.fragments.SimpleCalcFragment;
import com.valnedex.android.ui.fragments.SimpleProductListFragment;
import com.valnedex.android.utils.CacheUtil;
import com.valnedex.android.utils.ColorUtils;
import com.valnedex.android.utils.KeyDispatcher;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Activity for quick sales: the options dialog, key dispatcher, scanner results and sub-activity
 * results all change the single order held by OrderEngine.getInstance(), never a local copy.
 */
@SuppressWarnings({"UnusedDeclaration"})
public class SimpleCalcActivity extends AbstractActivity {
	public final static String TAG = SimpleCalcActivity.class.getSimpleName();

	// Intent extra key for an int amount that onCreate passes to the keypad via setAmount;
	// startActivity(Context, int) fills it.
	public static String amountWithTaxExtra = "arg_amount_with_tax";
	public        int    defaultQuantity    = 8;
	// Last valid weight from a ScaleEvent; 0 means no reading, and onProductSelected only uses it
	// for products with the weighted attribute.
	public        double scaleWeight        = 0;

	// Id of the sound stream started last; the instance initializer sets it to -1 so the first
	// stop() call in the sound handler has no earlier stream to stop.
	public       int                     playingStreamId;
	public       int                     clickSoundId;
	public       int                     errorSoundId;
	// Created in onCreate and released and nulled in onDestroy; the click and error sample ids
	// below are only valid for this pool.
	public       SoundPool               soundPool;
	// Created on the main thread in onCreate, so runnables posted by the sound handler run on the
	// UI thread.
	public       Handler                 handler;
	// Keypad fragment whose current value, multiplier and commission flag onProductSelected reads;
	// most order changes end with its update() so the display matches OrderEngine.
	public       SimpleCalcFragment      keypadFragment;
	// May be null, because the layout in use does not always contain this fragment.
	public       SimpleProductListFragment productListFragment;

	// Request code for CustomerActivity; onActivityResult reads the chosen "arg_customer_id" when
	// the result is RESULT_OK.
	public final static int REQUEST_CODE_CUSTOMER_SELECTOR = 206;
	// Request code whose RESULT_OK result carries "arg_order_id", which is loaded into
	// OrderEngine.
	public final static int REQUEST_CODE_SAVED_ORDERS = 207;

	public final static int RESULT_CUSTOM_INTEGRATION = 211;

	// Built in onStart; until then dispatchKeyEvent falls back to default handling.
	public KeyDispatcher keyDispatcher;

	{playingStreamId = -1;}

	// Applies a sale price group to the current order and recalculates it on an io thread; only a
	// log line is emitted when done. Does nothing while the price group feature is switched off,
	// so callers may call it freely.
	public static void setAndUpdatePriceGroup(String priceGroup) {
		if(!PreferencesUtils.getInstance().isFeaturePriceGroups())
			return;

		OrderEngine.getInstance().setAndRecalculateSaleGroup(priceGroup)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.forEach(result -> Timber.d("Update Price Group recalculation done"));
	}

	// Shows a single-choice list of the four price groups; index 0, "A", is shown checked when the
	// dialog opens, whatever group the order already has.
	public static void showAssignPriceGroupDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.action_assign_sale_group);

		final String[] groups = {"A", "B", "C", "N"};

		// Choosing an entry closes the dialog at once and then applies the group by index, so
		// groups[which] must stay in the same order as the shown list.
		builder.setSingleChoiceItems(groups, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				setAndUpdatePriceGroup(groups[which]);
			}
		});

		builder.show();
	}

	// Opens the screen with no preset amount; the overload taking an int also presets the keypad.
	public static void startActivity(final Context context) {
		final Intent intent = new Intent(context, SimpleCalcActivity.class);
		context.startActivity(intent);
	}

	// Callback for each linked product loaded by addLinkedProducts; null results and a product
	// linked to itself are skipped.
	private void selectLinkedProduct(ProductsModel mainProduct, ProductsModel product) {
		// The id check stops a self-link from looping: onProductSelected adds through
		// addProductToOrder, which would fetch the same links again.
		if(product != null && !mainProduct.getId().equals(product.getId())) {
			onProductSelected(product, false);
		}
	}

	// Asks for a search text, loads a matching order from the configured external API and replaces
	// the current order with its items, invoice number and note.
	public final void showExternalOrderSearchDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_title_ext_order_search);


		// Free-text search box; TYPE_TEXT_FLAG_NO_SUGGESTIONS keeps the keyboard from offering
		// autocorrect words.
		final EditText input = new EditText(SimpleCalcActivity.this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(5, 15, 5, 15);
		input.setLayoutParams(lp);
		builder.setView(input);

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				final ProgressDialog progressDialog = new ProgressDialog(SimpleCalcActivity.this);
				progressDialog.show();

				// The query is appended as a single "search" parameter and URL-encoded, so spaces
				// or '&' in the input can't break the URL.
				String url = PreferencesUtils.getInstance().getExternalUrlApi()
						+ "?search=" + URLEncoder.encode(input.getText().toString());

				// This flatMap runs on an io thread, which is why the cache lookup below may
				// block; it prepares a product for each item before anything touches the order.
				RestClient.get().getExternalApiService().getOrders(url).flatMap(new Func1<Response<ExtOrderImport>, Observable<ExtOrderImport>>() {
					@Override
					public Observable<ExtOrderImport> call(Response<ExtOrderImport> response)
					{
						progressDialog.dismiss();
						Timber.d("Response %s", response.body());

						// Each imported item is matched to a local product by its PLU reference;
						// the response body is assumed non-null here.
						for(ExtOrderImport.ExtOrderImportItems orderItem : response.body().items)
						{
							ProductsModel productsModel = CacheUtil.getInstance().getProductsByPLUByReference(orderItem.plu).toBlocking().singleOrDefault(null);

							// Unknown PLUs get a new product with a random id so the order line
							// still has something to point to; this product only lives on the
							// import item.
							if(productsModel == null)
							{
								productsModel = new ProductsModel();
								productsModel.setId(SimpleUtils.getRandomId(ProductsModel.TABLE_SYNC_ID));
							}

							// The API price is without VAT; prices in the price matrix are kept as
							// integers in thousandths, so 12.345 is stored as 12345 after
							// rounding.
							productsModel.__price_without_vat = orderItem.price_without_vat * 1.0d;
							productsModel.__price_matrix_model = new ProductPriceMatrixModel();
							productsModel.__price_matrix_model.setUnitPriceRegularTaxExcl((int)Math.round(productsModel.__price_without_vat * 1000));
							productsModel.__price_matrix_model.setUnitPriceATaxExcl((int)Math.round(productsModel.__price_without_vat * 1000));
							productsModel.setName(orderItem.name);
							productsModel.setNotesQuick(orderItem.note);
							productsModel.setTaxPstRate(orderItem.vat_rate); // Vat Rate
							productsModel.setQuantityStockMultiple(1.0d);

							// The prepared product rides on the import item so the main-thread
							// step can add it without another lookup.
							orderItem.__product = productsModel;
						}

						return Observable.just(response.body());
					}
				}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.onErrorResumeNext(new Func1<Throwable, Observable<? extends ExtOrderImport>>() {
					@Override
					public Observable<? extends ExtOrderImport> call(Throwable throwable)
					{
						// Any network, parsing or lookup failure is logged and tracked, the
						// progress dialog is closed, and the stream ends empty, leaving the
						// current order untouched.
						Timber.e(throwable, "Error getting data");
						EETApp.getInstance().trackException(throwable);
						progressDialog.dismiss();

						return Observable.empty();
					}
				}).forEach(new Action1<ExtOrderImport>() {
					@Override
					public void call(ExtOrderImport extOrderImport)
					{
						// Import is applied on the main thread: the old order is reset first, so
						// the imported lines replace rather than extend it.
						if(extOrderImport == null) return;

						OrderEngine.getInstance().reset();

						OrderEngine.getInstance().getOrder().setInvoiceNumber(extOrderImport.invoice_number);
						OrderEngine.getInstance().setNote(extOrderImport.note);

						// Each line keeps the imported quantity and goes through
						// addProductToOrder, so linked products of known products are added too.
						for(ExtOrderImport.ExtOrderImportItems orderItem : extOrderImport.items)
						{
							addProductToOrder(orderItem.__product, orderItem.__product.__price_matrix_model, orderItem.quantity);
						}

						// Refreshes the keypad once after every line has been added.
						keypadFragment.update();
					}
				});
			}
		});

		builder.show();
	}

	// Opens the customer chooser in a selection mode (view type 1), preselecting the order's
	// current customer when one is set; the answer comes back in onActivityResult.
	public final void openCustomerPicker() {
		Intent i = new Intent(SimpleCalcActivity.this, CustomerActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		i.putExtra("arg_view_type", 1);
		if(OrderEngine.getInstance().getOrder().getIdCustomer() != null) {
			i.putExtra("arg_customer_id", OrderEngine.getInstance().getOrder().getIdCustomer());
		}
		startActivityForResult(i, REQUEST_CODE_CUSTOMER_SELECTOR);
	}

	// Routes hardware key input: Back keeps default handling, Escape acts like the back button,
	// and key events from real devices go to the KeyDispatcher, which assembles them into text.
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			return super.dispatchKeyEvent(event);

		// Escape both runs the back-button logic and still passes the event on to the default
		// dispatch.
		if(event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)
		{
			onBackPressed();
			return super.dispatchKeyEvent(event);
		}

		// Device id -1 is KeyCharacterMap.VIRTUAL_KEYBOARD, used for events not sent by a physical
		// device; those skip the dispatcher.
		if(event.getDeviceId() == -1)
			return super.dispatchKeyEvent(event);

		// When the dispatcher exists it consumes the event fully; its assembled strings are
		// handled by the subscription made in onStart.
		if(keyDispatcher != null)
			return keyDispatcher.dispatch(event);

		return super.dispatchKeyEvent(event);
	}

	// Handles results from the barcode scan, customer chooser, saved orders and other sub-screens.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// parseActivityResult returns null unless the request code is the one IntentIntegrator
		// used to start the scan, so everything else falls through to the request-code checks.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		if(result != null) {
			String contents = result.getContents();

			// An empty result, such as a cancelled scan, is ignored; QR payment payloads go to
			// processQrPayload and any other text is treated as a product or customer barcode.
			if(!TextUtils.isEmpty(contents)) {
				if(contents.startsWith("SPD*") || contents.startsWith("SID*")) {
					processQrPayload(contents);
				} else {
					findProductByBarcode2(contents);
				}
			}
		} else {
			if(requestCode == REQUEST_CODE_CUSTOMER_SELECTOR) {
				if(resultCode == Activity.RESULT_OK) {
					Timber.d("onActivityResult Fetching customer %d", data.getExtras().getLong("arg_customer_id"));
					// Loads the chosen customer from cache or server off the main thread; a failed
					// fetch is tracked and the order keeps its previous customer.
					CustomersModel.getByIdFromCacheOrServer(data.getExtras().getLong("arg_customer_id")).subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.onErrorResumeNext(new Func1<Throwable, Observable<CustomersModel>>() {
								@Override
								public Observable<CustomersModel> call(Throwable throwable) {
									EETApp.getInstance().trackException(throwable);
									return Observable.empty();
								}
							}).forEach(new Action1<CustomersModel>() {
						@Override
						public void call(CustomersModel customersModel) {
							setCustomer(customersModel);
						}
					});
				}
			} else if(requestCode == REQUEST_CODE_SAVED_ORDERS) {
				if(resultCode == Activity.RESULT_OK) {
					// 0 is the fallback when the extra is missing and is handed to loadOrder
					// unchanged.
					long idOrder = data.getLongExtra("arg_order_id", 0L);

					// Replaces the order with the stored one and refreshes the keypad once it is
					// loaded.
					OrderEngine.getInstance().loadOrder(idOrder).subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.doOnCompleted(new Action0() {
								@Override
								public void call() {

								}
							})
							.forEach(new Action1<OrdersModel>() {
								@Override
								public void call(OrdersModel ordersModel) {
									keypadFragment.update();
								}
							});
				}
			} else if(requestCode == 205 || requestCode == 206) {
				// A successful result from these sub-screens starts a fresh order and clears the
				// keypad; keypadFragment may still be null here, hence the check.
				if(resultCode == Activity.RESULT_OK) {
					OrderEngine.getInstance().reset();

					Timber.d("onActivityResult Calling reset A");

					if(keypadFragment != null) {
						keypadFragment.reset();
					}
				}
			} else {
				// Cancelling any other sub-screen puts the order back to price group "A" with no
				// customer.
				if(resultCode == Activity.RESULT_CANCELED) {
					setAndUpdatePriceGroup("A");
					OrderEngine.getInstance().setCustomer(null);
				}
			}
		}
	}

	// With an empty order (tax-exclusive total 0) the screen closes at once; otherwise the user
	// must confirm leaving, which resets the order.
	@Override
	public void onBackPressed() {
		// If exit with no items, just quit
		if(OrderEngine.getInstance().getTotalValueTaxExcl(true) == 0) {
			finish();
		} else {
			showExitOrderDialog();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// When a hardware keyboard becomes available, the input method picker is shown so the user
		// can choose how text is entered.
		boolean hasHardwareKeyboard = newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
		if(hasHardwareKeyboard) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showInputMethodPicker();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On devices that are not large the action bar icon is hidden to save room.
		if(!isLargeDevice())
			hideIcon(true);

		setContentView(R.layout.activity_simplecalc_main);

		// OrderEngine must exist before the keypad amount or shift logic below touches the order.
		if(OrderEngine.getInstance() == null) {
			OrderEngine.initialize();
		}

		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_expand_more_white_24dp);
		toolbar.setBackgroundColor(PreferencesUtils.getInstance().getPosColor(this));

		// Status bar tinting needs Lollipop or later, and is only used when a non-default POS
		// colour index is chosen; the bar is drawn 25% darker than the toolbar.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && PreferencesUtils.getInstance().getPosColorIndex() > 0) {
			Window w = getWindow();
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.setStatusBarColor(ColorUtils.darken(PreferencesUtils.getInstance().getPosColor(this), 0.25));
		}

		// Title shows the next invoice number without taking it, then the current order serial in
		// brackets, for example "1045 (#12)".
		getSupportActionBar().setTitle(String.format(Locale.ENGLISH, "%d (#%d)", PreferencesUtils.getInstance().getNextInvoiceNumberWithoutInc(), PreferencesUtils.getInstance().getCurrentOrderSerialNumber()));

		keypadFragment = (SimpleCalcFragment) getSupportFragmentManager().findFragmentById(R.id.simple_keypad_fragment);

		// This fragment is not present in every layout
		productListFragment = (SimpleProductListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.simple_product_list_fragment);

		if(productListFragment != null) {
			if(!PreferencesUtils.getInstance().isFeatureSimpleSaleProducts()) {
				final View productListCard = findViewById(R.id.simple_product_list_card_view);
				if(productListCard != null) {
					productListCard.setVisibility(View.GONE);
				}
			}
		}

		// A preset amount from startActivity(Context, int) is given to the keypad; the 0 fallback
		// is only read when the extra is present.
		if(getIntent().hasExtra(amountWithTaxExtra)) {
			keypadFragment.setAmount(getIntent().getIntExtra(amountWithTaxExtra, 0));
		}

		if(PreferencesUtils.getInstance().isVatTaxPayer() == false) {
			findViewById(R.id.relativeLayoutHolder).setBackgroundResource(R.drawable.bg_simple_calc_no_vat);
		}

		// Without shift options the app keeps one shift per day: if none was opened today, the
		// stored current shift is closed and a new one is opened and saved.
		if(FikVersionUtils.getInstance().hasShiftOptions() == false) {
			//Automatically open a new shift if there is none today.
			if(PreferencesUtils.getInstance().isShiftOpenedToday() == false) {
				ShiftsModel.updateAsClosed(PreferencesUtils.getInstance().getCurrentShiftId());
				Timber.d("Shift was not opened today. Closing and starting new one");

				// openNewShiftAndGetId supplies the new id before the model is built, so the
				// stored current shift id and the saved row match.
				final ShiftsModel newShift = ShiftsModel.newInstance(PreferencesUtils.getInstance().openNewShiftAndGetId());
				new DaoTask<ShiftsModel>() {
					@Override
					public void onPostExecute(Void aVoid) {
						super.onPostExecute(aVoid);
					}
				}.executeParallel(newShift);
			}
		}

		// Up to five streams may play at once on the music stream; the click sample is loaded with
		// priority 2 and the error sample with 1.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		clickSoundId = soundPool.load(this, R.raw.button_click, 2);

		errorSoundId = soundPool.load(this, R.raw.button_click_error, 1);
		handler = new Handler();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_simple_calc, menu);

		// The products action only appears in editions that support simple sale products.
		if(FikVersionUtils.getInstance().hasSimpleSaleProducts() == false) {
			hideMenuItem(menu, R.id.action_products);
		}

		// The customer action needs both a CRM-capable edition and the customer management
		// preference.
		if(FikVersionUtils.getInstance().hasCRM() == false || PreferencesUtils.getInstance().isFeatureCustomerManagement() == false) {
			hideMenuItem(menu, R.id.action_customer);
		}

		return super.onCreateOptionsMenu(menu);
	}

	// The pool is released so its audio resources are freed, and nulled because the instance can
	// no longer play.
	@Override
	public void onDestroy() {
		soundPool.release();
		soundPool = null;

		super.onDestroy();
	}

	@SuppressWarnings({"UnusedDeclaration"})
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ScaleEvent scaleEvent) {
		// Invalid readings are ignored, so scaleWeight keeps the last good weight rather than
		// dropping to zero.
		if(scaleEvent.isValidWeight()) {
			scaleWeight = scaleEvent.getWeight();
		}
	}

	// The home button opens an options dialog built from the current edition and preferences; the
	// other items open screens or dialogs.
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if(id == android.R.id.home) {

			// Each row's obj is an Integer code that the click handler below switches on: 1 note,
			// 2 void, 3 scan QR, 4 discount, 5 surcharge, 6 external order, 7 price group, 8
			// customer, 99 exit.
			final UniversalAdapter adapterOptions = new UniversalAdapter(this);

			// Loading an external order needs a configured external API URL and a non-free
			// edition.
			if(PreferencesUtils.getInstance().isExternalUrlApi() && FikVersionUtils.getInstance().isFree() == false)
				adapterOptions.addItemSingleLineItem(getString(R.string.order_option_load_order), 6);

			adapterOptions.addItemSingleLineItem(getString(R.string.order_option_add_note), 1);
			adapterOptions.addItemSingleLineItem(getString(R.string.order_option_void), 2);

			if(FikVersionUtils.getInstance().isFree() == false || FikVersionUtils.getInstance().isDemo()) {
				adapterOptions.addItemSingleLineItem(getString(R.string.order_option_scan_qr), 3);
				adapterOptions.addItemSingleLineItem(getString(R.string.dialog_title_bill_discount), 4);
				adapterOptions.addItemSingleLineItem(getString(R.string.dialog_title_bill_surcharge), 5);
			}

			if(PreferencesUtils.getInstance().isFeaturePriceGroups()) {
				adapterOptions.addItemSingleLineItem(getString(R.string.action_assign_sale_group), 7);
			}

			if(FikVersionUtils.getInstance().hasCRM() && PreferencesUtils.getInstance().isFeatureCustomerManagement()) {
				adapterOptions.addItemSingleLineItem(getString(R.string.action_assign_customer), 8);
			}

			// Exit is always offered, and always last.
			adapterOptions.addItemSingleLineItem(getString(R.string.order_option_exit), 99);

			// A new dialog is built each time the home button is pressed, so the rows always
			// reflect the current settings.
			final GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_exit_options_simple);
			dialog.setAdapter(adapterOptions);
			dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
					final UniversalAdapter.UniversalAdapterRecord record = (UniversalAdapter.UniversalAdapterRecord) parent.getAdapter().getItem(position);

					// The obj is boxed as an Integer by addItemSingleLineItem callers above, so
					// these casts hold for every row.
					if(((Integer) record.obj).equals(1)) {
						showNoteDialog();
					} else if(((Integer) record.obj).equals(2)) {
						// Voiding needs the cancel-orders permission; when it is missing the
						// filter shows the permissions notice and drops the value, so cancel is
						// never called.
						EmployeesModel.hasPermission(EmployeesModel.PERM_CANCEL_ORDERS)
								.filter(new Func1<Boolean, Boolean>() {
									@Override
									public Boolean call(Boolean hasPrivilege) {
										if(hasPrivilege == false) {
											PermissionsNoticeDialog.showDialog(SimpleCalcActivity.this);
											return false;
										}

										return true;
									}
								}).forEach(new Action1<Boolean>() {
							@Override
							public void call(Boolean hasAccess) {
								// After the order is cancelled on an io thread, the keypad is
								// cleared and refreshed on the main thread.
								OrderEngine.getInstance().cancel().subscribeOn(Schedulers.io())
										.observeOn(AndroidSchedulers.mainThread())
										.forEach(new Action1<Boolean>() {
											@Override
											public void call(Boolean aBoolean) {
												keypadFragment.clear();
												keypadFragment.update();
											}
										});
							}
						});
					} else if(((Integer) record.obj).equals(3)) {
						// Starts the scan; its result comes back through onActivityResult and
						// IntentIntegrator.parseActivityResult.
						IntentIntegrator integrator = new IntentIntegrator(SimpleCalcActivity.this);
						integrator.initiateScan();
					} else if(((Integer) record.obj).equals(4)) {
						showDiscountPctDialog(SimpleCalcActivity.this);
					} else if(((Integer) record.obj).equals(5)) {
						showSurchargePctDialog(SimpleCalcActivity.this);
					} else if(((Integer) record.obj).equals(6)) {
						SimpleCalcActivity.this.showExternalOrderSearchDialog();
					} else if(((Integer) record.obj).equals(7)) {
						showAssignPriceGroupDialog(view.getContext());
					} else if(((Integer) record.obj).equals(8)) {
						openCustomerPicker();
					} else if(((Integer) record.obj).equals(99)) {
						// Exit cancels the order before finishing, unlike the back-button dialog,
						// which resets it.
						OrderEngine.getInstance().cancel().subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.forEach(new Action1<Boolean>() {
									@Override
									public void call(Boolean aBoolean) {
										SimpleCalcActivity.this.finish();
									}
								});
					}
				}
			});

			dialog.show(getSupportFragmentManager(), "simplesale-options");

			return true;
		}

		if(id == R.id.action_settings) {
			Intent newActivityIntent = new Intent(this, SettingsActivity.class);
			startActivity(newActivityIntent);
			return true;
		}

		if(id == R.id.action_about_us) {
			Intent newActivityIntent = new Intent(this, AboutUsActivity.class);
			startActivity(newActivityIntent);
			return true;
		}

		if(id == R.id.action_login) {
			Intent newActivityIntent = new Intent(this, LoginActivity.class);
			startActivity(newActivityIntent);
			return true;
		}

		if(id == R.id.action_note) {
			showNoteDialog();
			return true;
		}

		// Opens the customer chooser; this branch does not return, so the call then reaches
		// super.onOptionsItemSelected.
		if(id == R.id.action_customer) {
			openCustomerPicker();
		} else if(id == R.id.action_products) {
			// The product picker reopens on the last filtered category; 0 means no category was
			// stored, so no argument is set.
			final SimpleCalcProductListDialog productListDialog = new SimpleCalcProductListDialog();
			long cacheCategoryId = PreferencesUtils.getInstance().getPrefManager().getLong("category_last_filter", 0);

			if(cacheCategoryId != 0) {
				Bundle bundle = new Bundle();
				bundle.putLong("arg_category_id", cacheCategoryId);
				productListDialog.setArguments(bundle);
			}

			// A picked product goes through the same onProductSelected path as a keypad selection,
			// with custom set to false.
			productListDialog.setOnProductClickListener(new SimpleCalcProductListDialog.OnProductClickListener() {
				@Override
				public void onProductSelected(@NotNull ProductsModel product) {
					SimpleCalcActivity.this.onProductSelected(product);
				}
			});

			productListDialog.show(getSupportFragmentManager(), "simple-product-selector");

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		// Pairs with the register in onResume, so scale, sound and close events are only received
		// while the screen is in the foreground.
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	// Selection from a product list or dialog; custom is false, which makes the keypad value count
	// as a quantity.
	public void onProductSelected(@NotNull ProductsModel product) {
		onProductSelected(product, false);
	}

	@Override
	public void onResume() {
		// Registered before the services start so events they post can be received.
		EventBus.getDefault().register(this);

		//Start OrderService if Cloud Sync is enabled
		if(PreferencesUtils.getInstance().isCloudSyncEnabled()) {
			final Intent orderService = new Intent(this, OrderService.class);
			startService(orderService);
		}

		// The WebSocket connector is only started for real-time sync, and only when cloud sync is
		// enabled.
		if(PreferencesUtils.getInstance().isSyncFrequencyRealtime() && PreferencesUtils.getInstance().isCloudSyncEnabled()) {
			final Intent webSocketService = new Intent(this, WebSocketConnectorService.class);
			startService(webSocketService);
		}

		// Lets ItemSaleActivity show any pending notification on this screen too.
		ItemSaleActivity.showNotificationIfAvailable(this);
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();

		// A new dispatcher per start; empty strings are filtered out, and the subscription is tied
		// to this activity through addSubscription.
		keyDispatcher = new KeyDispatcher();

		// Text assembled from key events follows the same routing as a camera scan: QR payment
		// payloads versus barcodes.
		addSubscription(keyDispatcher.getEvents().filter(s -> !TextUtils.isEmpty(s))
				.subscribe(new Action1<String>() {
					@Override
					public void call(String textInput) {
						if(textInput.startsWith("SID*") || textInput.startsWith("SPD*")) {
							processQrPayload(textInput);
						} else {
							findProductByBarcode2(textInput);
						}
					}
				}));
	}

	// Single place where lines reach the order: the product is added at the given quantity, then
	// its linked products are fetched and added.
	public final void addProductToOrder(final ProductsModel product, final ProductPriceMatrixModel priceMatrixModel, double quantity) {
		OrderEngine.getInstance().addProduct(product, priceMatrixModel, quantity);
		addLinkedProducts(product);
	}

	// Handles QR payment payloads. "SPD" payloads start a new order and are read field by field;
	// "SID*" payloads are parsed by SIDModel into up to three items.
	public final void processQrPayload(final String qrPayload) {
		// The check is for "SPD" without the star, so any text starting that way takes this
		// branch.
		if (qrPayload.startsWith("SPD")) {
			OrderEngine.getInstance().reset();
			// Fields are separated by '*', so "SPD*1.0*AM:100.50*X-VS:1234" gives "SPD", "1.0",
			// "AM:100.50" and "X-VS:1234".
			String[]  qrPayloadArray = qrPayload.split("\\*");

			// When an embedded SID payload is present, the AM amount is skipped and the items come
			// from the nested payload instead, so the total is not counted twice.
			boolean hasInvoiceSid = qrPayload.contains("*X-INV:SID");

			for (String partial : qrPayloadArray) {
				if (partial.startsWith("X-VS")) {
					// substring(5) drops the "X-VS:" prefix; "X-VS:1234" sets the note to
					// "VS:1234" and shows 1234 in the snackbar.
					String vsValue = partial.substring(5);
					OrderEngine.getInstance().setNote("VS:" + vsValue);

					showSnackbar("Poznamka: " + vsValue);
				} else if(hasInvoiceSid == false) {
					if(partial.startsWith("AM:")) {
						try {
							// The amount is stored in thousandths with quantity 1, so "AM:100.50"
							// adds a line of 100500; a malformed number is only logged.
							OrderEngine.getInstance().addItemSimpleValue((int) (Double.parseDouble(partial.substring(3)) * 1000), 1, 1.21, 0);
						} catch (NumberFormatException e) {
							Timber.e(e);
						}
					}
				}

				// Recursive call on internal QR
				if(partial.startsWith("X-INV")) {
					// substring(6) drops "X-INV:"; the URL-decoded rest is processed as its own
					// payload, which for an embedded SID adds its items to the order reset above.
					String value = partial.substring(6);
					String decodedValue = URLDecoder.decode(value);

					Timber.d("X SID Decoded: %s", decodedValue);

					processQrPayload(decodedValue);
				}
			}

			// Refresh is posted to the UI thread because this branch may run from a nested call.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					keypadFragment.update();
				}
			});
		} else if(qrPayload.startsWith("SID*")) {
			// A parse failure is logged and leaves whatever was already set on the order.
			try {
				SIDModel sidModel = SIDModel.fromQRString(qrPayload);
				Timber.d("SID: %s", sidModel.toString());

				// The VS value becomes the note only when present, while the currency is always
				// taken from the payload.
				if (!TextUtils.isEmpty(sidModel.getVs())) {
					OrderEngine.getInstance().setNote(sidModel.getVs());
				}

				OrderEngine.getInstance().setCurrency(sidModel.getCc());

				// Each present item slot is added with quantity 1; items without a name get the
				// cash-item title so the receipt line is not blank.
				if(sidModel.hasTb0()) {
					ProductsModel product = sidModel.getTb0Product();

					if(TextUtils.isEmpty(product.getName()))
						product.setName(getString(R.string.title_transaction_cash_item));

					addProductToOrder(product, product.__price_matrix_model, 1);
				}

				if(sidModel.hasTb1()) {
					ProductsModel product = sidModel.getTb1Product();

					if(TextUtils.isEmpty(product.getName()))
						product.setName(getString(R.string.title_transaction_cash_item));

					addProductToOrder(product, product.__price_matrix_model, 1);
				}

				if(sidModel.hasTb2()) {
					ProductsModel product = sidModel.getTb2Product();

					if(TextUtils.isEmpty(product.getName()))
						product.setName(getString(R.string.title_transaction_cash_item));

					addProductToOrder(product, product.__price_matrix_model, 1);
				}

				// One keypad refresh after every slot is handled.
				keypadFragment.update();

			} catch (ParseException e) {
				Timber.e(e);
			}
		}
	}

	// Fallback for barcodes that match no product: looks for a visible, non-deleted customer with
	// that barcode and, if found, makes it the order's customer with its price group.
	public final void findCustomerByBarcode(final String barcode) {
		try {
			QueryBuilder<CustomersModel, Long> queryBuilder = CustomersModel.getQueryBuilder();
			final Where<CustomersModel, Long> where = queryBuilder.where();

			where.eq("_deleted", GenericSyncModel.NOT_DELETED);
			where.and().eq(CustomersBase._Fields.VISIBLE.getFieldName(), true);
			where.and().eq(CustomersBase._Fields.BARCODE.getFieldName(), barcode);

			// Only the first match is needed, so the query stops at one row.
			queryBuilder.limit(1L);

			OrmLiteRx.queryForFirst(queryBuilder).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.forEach(new Action1<CustomersModel>() {
						@Override
						public void call(CustomersModel customersModel) {
							// No match plays the error sound (event code 2) and shows the barcode
							// in a red snackbar.
							if(customersModel == null) {
								EventBus.getDefault().post(new AudioPlayEvent(2));
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showSnackbar("Not found `" + barcode + "`", Color.RED);
									}
								});
							} else {
								// The price group is applied before the customer is set, the same
								// order setCustomer uses.
								setAndUpdatePriceGroup(customersModel.getPriceGroup());
								OrderEngine.getInstance().setCustomer(customersModel);
								showSnackbar(getString(R.string.customer_added_notifications), -1);
							}
						}
					});
		} catch(SQLException e) {
			Timber.e(e, "Query error");
		}
	}

	// Looks up a scanned code as a product barcode or PLU in the in-memory search database; a miss
	// is retried as a customer barcode.
	public final void findProductByBarcode2(@NotNull final String barcode) {
		Timber.d("findProductByBarcode(`" + barcode + "`)");

		// The search helper is scoped to this cash register's id.
		DBMemoryProductSearchHelper.getInstance(this, PreferencesUtils.getInstance().getCashRegisterId())
				.searchFTS3ByBarcodeOrPlu(barcode)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.forEach(new Action1<ProductsModel>() {
					@Override
					public void call(ProductsModel productsModel) {
						Timber.d("Barcode x: %s", productsModel);

						if(productsModel == null) {
							findCustomerByBarcode(barcode);
						} else {
							// Results arriving after the screen started finishing are dropped so
							// nothing is added to an order being closed.
							if(isFinishing() == false) {
								// Ordinary barcodes go through onProductSelected with custom true,
								// so the keypad value is used as the quantity.
								if(SimpleUtils.isEanWeightCode(barcode) == false) {
									onProductSelected(productsModel, true);
								} else {
									// Weight-coded EANs add a clone of the found product, with the
									// quantity taken from the barcode itself.
									ProductsModel productWithCode = productsModel.clone();

									// Characters 7 to 11 hold the embedded quantity: for
									// "2012345012506", "01250" gives 1250.
									int productQuantity = Integer.parseInt(barcode.substring(7, 12));

									// For unit 2 the number is used as is (1250); otherwise it is
									// read in thousandths, so 1250 becomes 1.25.
									if(productWithCode.getUnit() == 2) {
										addProductToOrder(productWithCode, productWithCode.__price_matrix_model, productQuantity);
									} else {
										addProductToOrder(productWithCode, productWithCode.__price_matrix_model, productQuantity / 1000d);
									}

									keypadFragment.update();

									Timber.d("Barcode Added %s", productWithCode);
								}
							}
						}
					}
				});
	}

	// Applies the customer's price group, sets the customer on the order and confirms with a
	// snackbar; the model must not be null.
	public void setCustomer(final CustomersModel customersModel) {
		setAndUpdatePriceGroup(customersModel.getPriceGroup());
		OrderEngine.getInstance().setCustomer(customersModel);

		showSnackbar(getString(R.string.customer_added_notifications));
	}

	public void showDiscountPctDialog(final Context context) {
		// The discount dialog only opens when the current employee may give discounts; otherwise
		// an access-denied snackbar is shown.
		EmployeesModel.hasPermission(EmployeesModel.PERM_ALLOW_DISCOUNTS).forEach(new Action1<Boolean>() {
			@Override
			public void call(Boolean aBoolean) {
				if(aBoolean) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(context);

					builder.setTitle(R.string.dialog_title_bill_discount);

					final EditText text = new EditText(context);
					text.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					lp.setMargins(5, 15, 5, 15);
					text.setLayoutParams(lp);
					builder.setView(text);

					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The entry is a percentage: typing 10 sets a bill discount of 0.10.
							double value = SimpleUtils.parseAsDouble(text, 0.0d);

							OrderEngine.getInstance().setDiscountTotalPct(value / 100d);

							showSnackbar(getString(R.string.discount_set, String.valueOf(value)));

							// The order is recalculated before the keypad refresh so the shown
							// total includes the new discount.
							OrderEngine.getInstance().updateOrderPropagate();
							keypadFragment.update();
						}
					});

					builder.show();
				} else {
					showSnackbar(getString(R.string.dialog_title_access_denied));
				}
			}
		});
	}

	// -1 tells the two-argument version to keep the snackbar's default background.
	public void showSnackbar(final String msg) {
		showSnackbar(msg, -1);
	}

	// Same flow as the discount dialog, but for a bill surcharge, and it opens without a
	// permission check.
	public void showSurchargePctDialog(final Context context) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(R.string.dialog_title_bill_surcharge);

		final EditText text = new EditText(context);
		text.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(5, 15, 5, 15);
		text.setLayoutParams(lp);
		builder.setView(text);

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				double value = SimpleUtils.parseAsDouble(text, 0.0d);

				// As with the discount, 5 entered gives a surcharge of 0.05.
				OrderEngine.getInstance().setSurchargeTotalPct(value / 100d);

				showSnackbar(getString(R.string.surcharge_set, String.valueOf(value)));

				OrderEngine.getInstance().updateOrderPropagate();
				keypadFragment.update();
			}
		});

		builder.show();
	}

	// Adds every product linked to mainProduct; each is loaded with its price matrix off the main
	// thread and then selected like a user pick.
	public final void addLinkedProducts(ProductsModel mainProduct) {
		// Linked products pass through onProductSelected and addProductToOrder, so their own links
		// are added as well, and each one reads and then clears the keypad state.
		Observable.from(mainProduct.getLinkedPLUList()).flatMap(new Func1<ProductsModel, Observable<ProductsModel>>() {
			@Override
			public Observable<ProductsModel> call(ProductsModel productsModel) {
				return ProductsModel.getByIdFromCacheOrDbInclPriceMatrix(productsModel.getId());
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.forEach(product -> selectLinkedProduct(mainProduct, product));
	}

	// Asks before leaving a non-empty order; only the negative "yes, exit" button resets the order
	// and closes, and cancelling the dialog keeps both.
	public final void showExitOrderDialog() {
		final GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_exit_order);
		dialog.setMessage(R.string.dialog_order_close_message);
		dialog.setButtonNegative(R.string.dialog_button_exit_yes);
		dialog.setCancelable(true);
		dialog.setOnClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == DialogInterface.BUTTON_NEGATIVE) {
					OrderEngine.getInstance().reset();
					SimpleCalcActivity.this.finish();
				}
			}
		});
		dialog.show(getSupportFragmentManager(), "order-exit-question");
	}

	// Edits the order note, prefilled with the current note; it is only saved when the positive
	// button is pressed.
	public final void showNoteDialog() {
		final GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_note);
		dialog.setEditText(R.string.product_prompt_receipt_note);
		dialog.setEditTextValue(OrderEngine.getInstance().getOrder().getNote());
		dialog.setButtonPositive(R.string.ok);
		dialog.setOnClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				if(which == DialogInterface.BUTTON_POSITIVE) {
					OrderEngine.getInstance().setNote(dialog.getEditTextValue());
				}
			}
		});
		dialog.show(getSupportFragmentManager(), "note-edit-simple");
	}

	// Turns a product pick into an order line: the keypad value is either a price (price-entry or
	// commission products) or a quantity, and custom marks a barcode scan. Works on a clone so
	// price changes stay on the order line.
	public void onProductSelected(@NotNull final ProductsModel product, boolean custom) {
		final ProductsModel clonedProduct = product.clone();

		// Snapshot of the keypad state; every branch below reads these values, and the keypad is
		// cleared at the end.
		double currentMultiple = keypadFragment.getCurrentMultiple();
		double currentValue = keypadFragment.getCurrentValue();
		boolean hasMultiple = keypadFragment.isMultiple();
		boolean noVatMode = PreferencesUtils.getInstance().isNoVatMode();

		// Price-entry path: taken for products that require a price, commission products, or when
		// the keypad's commission mode is on.
		if(clonedProduct.isAttributesBitmask(ProductsModel.MASK_ATTR_REQ_PRICE_ENTRY) || clonedProduct.isTypeCommisioned() || (keypadFragment.isCommissionSelected())) {
			// Quantity defaults to 1 when no multiplier was typed or it is 0.
			if(hasMultiple == false) {
				currentMultiple = 1.0d;
			}

			if(currentMultiple == 0) {
				currentMultiple = 1.0d;
			}

			// Without a typed price nothing is added: a message and the error sound are given, and
			// the keypad keeps its state because the method returns before clearing it.
			if(currentValue == 0){
				showSnackbar(getString(R.string.error_missing_price));
				EventBus.getDefault().post(new AudioPlayEvent(2));
				return;
			}

			final double unitPriceIncl = currentValue;

			if(custom) {
				double unitPrice = 0.0d;
				if(clonedProduct.isAttributesBitmask(ProductsModel.MASK_ATTR_REQ_PRICE_ENTRY)) {
					unitPrice = 0.0d;
				}
			}

			// A fresh price matrix replaces any stored prices, so only the typed price applies to
			// this line.
			clonedProduct.__price_matrix_model = new ProductPriceMatrixModel();
			clonedProduct.__price_matrix_model.setIdProduct(clonedProduct.getId());

			// In VAT mode the typed value includes tax: 121 with a tax rate factor of 1.21 gives
			// 100.0 without tax, stored as 100000 thousandths.
			if(noVatMode == false) {
				clonedProduct.__price_matrix_model.setUnitPriceBaseTaxIncl(unitPriceIncl);
				clonedProduct.__price_matrix_model.setUnitPriceBaseTaxExcl(unitPriceIncl / clonedProduct.getTaxPstRate());
				clonedProduct.__price_matrix_model.setUnitPriceRegularTaxExcl((int) Math.round((unitPriceIncl / clonedProduct.getTaxPstRate()) * 1000));
				clonedProduct.__price_matrix_model.setUnitPriceATaxExcl((int) Math.round((unitPriceIncl / clonedProduct.getTaxPstRate()) * 1000));
				clonedProduct.__price_without_vat = (clonedProduct.__price_matrix_model.getUnitPriceATaxExcl() / 1000d);
			} else {
				// In no-VAT mode the typed value is the tax-exclusive price: 100 stays 100000
				// thousandths and the incl. price becomes 121 with a factor of 1.21.
				clonedProduct.__price_matrix_model.setUnitPriceBaseTaxIncl(unitPriceIncl * clonedProduct.getTaxPstRate());
				clonedProduct.__price_matrix_model.setUnitPriceBaseTaxExcl(unitPriceIncl);
				clonedProduct.__price_matrix_model.setUnitPriceRegularTaxExcl((int) Math.round((unitPriceIncl / (noVatMode ? 1.0 : clonedProduct.getTaxPstRate())) * 1000));
				clonedProduct.__price_matrix_model.setUnitPriceATaxExcl((int) Math.round((unitPriceIncl / (noVatMode ? 1.0 : clonedProduct.getTaxPstRate())) * 1000));
				clonedProduct.__price_without_vat = (clonedProduct.__price_matrix_model.getUnitPriceATaxExcl() / 1000d);
			}

			// Commission sales need the commission dialog's prices before the line can be added.
			if(clonedProduct.isTypeCommisioned() || (keypadFragment.isCommissionSelected())) {
				PriceCommissionEntryDialog commissionEntryDialog = PriceCommissionEntryDialog.newInstance(clonedProduct);
				// The multiplier is captured because the keypad is cleared before the dialog
				// answers.
				final double finalCurrentMultiple = currentMultiple;
				// The dialog's prices replace the computed ones, cut to whole thousandths, and the
				// commission becomes the stock purchase price, for example 12.5 stored as 12500.
				commissionEntryDialog.setOnPriceEnteredListener(new PriceCommissionEntryDialog.OnPriceCommissionedEntered() {
					@Override
					public void onPriceCommissioned(double commission, double priceWithoutVat, double priceWithVat) {
						clonedProduct.__price_matrix_model.setUnitPriceBaseTaxExcl(priceWithoutVat);
						clonedProduct.__price_matrix_model.setUnitPriceBaseTaxIncl(priceWithVat);
						clonedProduct.__price_matrix_model.setUnitPriceRegularTaxExcl((int) (priceWithoutVat * 1000));
						clonedProduct.__price_matrix_model.setUnitPriceATaxExcl((int) (priceWithoutVat * 1000));

						if(clonedProduct.__stock_model == null) {
							clonedProduct.__stock_model = new StockModel();
						}

						clonedProduct.__stock_model.setProductPurchaseUnitTaxExcl((int) (commission * 1000));

						addProductToOrder(clonedProduct, clonedProduct.__price_matrix_model, finalCurrentMultiple);
					}
				});
				commissionEntryDialog.show(getSupportFragmentManager(), "komisni-dialog");
			} else {
				addProductToOrder(clonedProduct, clonedProduct.__price_matrix_model, currentMultiple);
			}
		} else {
			// Products without a price matrix get one whose regular price comes from the
			// multiplier value converted to tax-exclusive thousandths.
			if(clonedProduct.__price_matrix_model == null) {
				clonedProduct.__price_matrix_model = new ProductPriceMatrixModel();
				clonedProduct.__price_matrix_model.setUnitPriceRegularTaxExcl((int) Math.round((currentMultiple / (noVatMode ? 1.0 : clonedProduct.getTaxPstRate())) * 1000));
				clonedProduct.__price_matrix_model.setUnitPriceBaseTaxExcl(currentMultiple / (noVatMode ? 1.0 : clonedProduct.getTaxPstRate()));

				double tmpPrice = 0.0d;

				// Quantity is the multiplier if one was typed, otherwise the keypad value, and 1
				// when that is 0.
				if(hasMultiple) {
					tmpPrice = currentMultiple;
				} else {
					tmpPrice = currentValue;
				}

				if(tmpPrice == 0) {
					tmpPrice = 1.0d;
				}

				addProductToOrder(clonedProduct, clonedProduct.__price_matrix_model, tmpPrice);
			} else {
				// A price matrix without a regular price gets one computed the same way from the
				// multiplier.
				if(clonedProduct.__price_matrix_model.getUnitPriceRegularTaxExcl() == null) {
					clonedProduct.__price_matrix_model.setUnitPriceRegularTaxExcl((int) Math.round((currentMultiple / (noVatMode ? 1.0 : clonedProduct.getTaxPstRate())) * 1000));

					double tmpPrice = 0.0d;

					if(hasMultiple) {
						tmpPrice = currentMultiple;
					} else {
						tmpPrice = currentValue;
					}

					if(tmpPrice == 0) {
						tmpPrice = 1.0d;
					}

					addProductToOrder(clonedProduct, clonedProduct.__price_matrix_model, tmpPrice);
				} else {
					// Normal priced product: the keypad value is only a quantity here.
					double multiple = 1.0d;

					// With no multiplier, a typed value counts as the quantity for list picks, but
					// not for barcode scans, which then add 1; with a multiplier, scans use the
					// typed value and picks use the multiplier.
					if(hasMultiple == false) {
						if(currentValue != 0d && !custom) {
							multiple = currentValue;
						}
					} else {
						if(custom) {
							multiple = currentValue;
						} else {
							multiple = currentMultiple;
						}
					}

					if(multiple == 0d) {
						multiple = 1.0d;
					}

					// Weighted products use the last scale reading instead, when there is one.
					if(clonedProduct.isAttributesBitmask(ProductsModel.MASK_ATTR_WEIGHTED)) {
						if(scaleWeight != 0) {
							multiple = scaleWeight;
						}
					}

					// Products tagged "_recalc" treat the keypad value as a money amount and
					// derive the quantity from it, overriding the weight; the tag is checked on
					// the original product.
					if(product.hasTag("_recalc")) {
						// The current price for the order's sale group comes back in thousandths,
						// so 12500 becomes a unit price of 12.5.
						final double unitPrice = clonedProduct.__price_matrix_model.getPriceCurrentTaxIncl(OrderEngine.getInstance().getSaleGroup(), clonedProduct.getTaxPstRate()) / 1000.0;
						if(unitPrice != 0) {
							// With a value of 50 and a unit price of 12.5 the quantity is 4.0,
							// rounded to three decimals; a zero price leaves the earlier quantity.
							multiple = SimpleUtils.round(currentValue / unitPrice, 3);
						}
					}


					Timber.d("multiple D %f", multiple);

					addProductToOrder(clonedProduct, clonedProduct.__price_matrix_model, multiple);
				}
			}
		}

		// Clears the keypad input and redraws it once the line is queued; for commission products
		// this runs before the dialog closes.
		keypadFragment.clear();
		keypadFragment.update();
	}

	// Long snackbar anchored to the toolbar; any color other than -1 replaces the background, so
	// opaque white (which is -1 as an int) can't be set this way.
	public void showSnackbar(final String msg, int color) {
		Snackbar snackbar = Snackbar
				.make(findViewById(R.id.toolbar), msg, Snackbar.LENGTH_LONG);

		View view = snackbar.getView();
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();

		view.setLayoutParams(layoutParams);
		if(color != -1) {
			view.setBackgroundColor(color);
		}

		snackbar.show();
	}

	// Opens the screen with an amount already on the keypad; the value is read with getIntExtra in
	// onCreate.
	public static void startActivity(final Context context, int amountWithTax) {
		final Intent intent = new Intent(context, SimpleCalcActivity.class);
		intent.putExtra(amountWithTaxExtra, amountWithTax);
		context.startActivity(intent);
	}

	// A close-app event ends this screen with result code 309 (308 + 1) for the caller.
	@SuppressWarnings({"UnusedDeclaration"})
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CloseAppEvent closeAppEvent) {
		final int BG_AUTO_LOGOUT = 308;

		setResult(BG_AUTO_LOGOUT + 1);
		finish();
	}

	@SuppressWarnings({"UnusedDeclaration"})
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(DummyClickEvent event) {
		//Not Needed
	}

	// Plays the click sound for event code 1 or the error sound for code 2, 10 ms later on the
	// main-thread handler; other codes only stop the current sound.
	@SuppressWarnings({"UnusedDeclaration"})
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final AudioPlayEvent event) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The previous stream is stopped first so sounds never overlap; its new id is kept
				// for the next stop.
				SimpleCalcActivity.this.soundPool.stop(playingStreamId);
				if(event.eventCode == 1) {
					playingStreamId = SimpleCalcActivity.this.soundPool.play(clickSoundId, 1, 1, 1, 0, 1);
				} else if(event.eventCode == 2) {
					playingStreamId = SimpleCalcActivity.this.soundPool.play(errorSoundId, 1, 1, 1, 0, 1);
				}
			}
		}, 10);
	}

	@SuppressWarnings({"UnusedDeclaration"})
	public void onCurrencyClick(final View view) {
	}
}
