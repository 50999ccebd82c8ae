/*
 * Lets a signed-in user pick, create or unlock a cash-register device from the accounts returned
 * by a server user check. It then turns the chosen device into this installation's local setup.
 * The static startActivity packs the launch extras, and onCreate copies them into fields. onStart
 * obtains the device signature and Wi-Fi MAC, then requestUserCheck fetches the accounts. A lone
 * device in sign-up mode is activated at once; otherwise showAccounts fills the list, and each
 * click is routed by the row's id_cash_register sentinel to the shop chooser and createNewDevice,
 * to an upsell web dialog, or to selectDevice. activateDevice writes preferences, initialises the
 * per-register preferences and database, saves default rows and opens the registration screen.
 */
package com.valnedex.android.ui.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valnedex.android.OrderService;
import com.valnedex.android.ResetSwitchHelpers;
import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.app.Loader;
import com.valnedex.android.models.CashRegistersModel;
import com.valnedex.android.models.CategoriesModel;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.ShiftsModel;
import com.valnedex.android.models.ShopsModel;
import com.valnedex.android.models.WarehousesModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiCreateDeviceRequest;
import com.valnedex.android.rest.models.ApiLicenseCheckRequest;
import com.valnedex.android.rest.models.ApiPreconfigureResponse;
import com.valnedex.android.rest.models.ApiUserCheckResponse;
import com.valnedex.android.rest.models.ApiUserRequest;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Screen activity that is also the click listener for accountListView, registered in onCreate.
 */
public class AccountSelectActivity extends AbstractActivity implements AdapterView.OnItemClickListener {
	public static final String logTag = AccountSelectActivity.class.getSimpleName();
	public static final String ARG_PERFORM_SYNC = "arg_sync";
	/**
	 * Intent extra keys shared by startActivity and onCreate; the other extras use inline string
	 * keys, which must also match between those two methods.
	 */
	public static String ARG_EMAIL = "arg_email";
	public static String ARG_PASSWORD_SHA = "arg_passwd_sha";
	public static String ARG_IS_SIGNUP = "arg_signup";
	/**
	 * Phone number from the launch intent; activateDevice stores it as the company phone when it
	 * is non-empty.
	 */
	public String phoneNumber;
	// Values for email and password at the time of the login.
	public String userEmail;
	/**
	 * Password hash passed in as an extra; it is sent with every user check and stored in
	 * preferences on activation.
	 */
	public String passwordSha;
	// View-Objects
	public ListView accountListView;
	/**
	 * Rows of the device list. showAccounts rebuilds it and createNewDevice appends to it, so it
	 * stays null until the first successful check shows accounts.
	 */
	public UniversalAdapter<ApiUserCheckResponse.ApiCheckUserDevices> devicesAdapter;
	public ProgressBar progressBar;
	/**
	 * lastCheckResponse holds the latest body even when the status is not OK, and activateDevice
	 * searches its accounts. validUserResponse is set only on an OK status and gates selectDevice
	 * and activateDevice.
	 */
	public ApiUserCheckResponse lastCheckResponse, validUserResponse;
	public NsdManager nsdManager;
	public String region, countryCode, businessType;
	public View multipleCashRegistersView;
	/**
	 * signUpMode comes from the intent and allows a sole device to be activated automatically.
	 * adminMode is switched on by the PIN dialog, stays on for the activity's lifetime, and lifts
	 * the lock checks in onItemClick and showAccounts.
	 */
	public boolean signUpMode = false, adminMode = false;
	/**
	 * Filled asynchronously in onStart. onItemClick and showAccounts derive this handset's
	 * signature from it, so they rely on onStart having delivered it first.
	 */
	public String wifiMac;
	public String devSignature;
	/**
	 * Holds one entry per account and shop pair, collected from all listed devices (see
	 * HolderCustomerShop.equals). It is not cleared, so a refresh can only add pairs.
	 */
	public HashSet<HolderCustomerShop> customerShops = new HashSet<HolderCustomerShop>();
	/**
	 * Defaults to true when the launching intent lacks the extra.
	 */
	public Boolean vatPayer;

	/**
	 * The saved-model list passed in by activateDevice is ignored. The registration screen is
	 * always launched with the new-registration source and a forced sync.
	 */
	private void openRegistrationAfterSetup(List result) {
		Intent intent = new Intent(AccountSelectActivity.this, RegistrationActivity.class);
		intent.putExtra("arg_source_trail", RegistrationActivity.SOURCE_VALUE_NEW_REGISTRATION);
		intent.putExtra(ARG_PERFORM_SYNC, true); // force sync
		startActivity(intent);
	}

	/**
	 * Open new intent selecting account choose activity
	 *
	 * @param context       Context
	 * @param user          user
	 * @param signUpMode    is this "signup" or "login" mode?
	 * @param isVatPayer    flag if default PST (VAT) is applied on this system
	 * @param preconfigInfo preconfigured info
	 */
	public static void startActivity(Context context, ApiUserRequest user, boolean signUpMode, Boolean isVatPayer, ApiPreconfigureResponse preconfigInfo) {
		// A null isVatPayer is sent as true, so the extra is always present and activateDevice
		// always writes VAT_TAX_ENABLED for launches made through this method.
		Intent intent = new Intent(context, AccountSelectActivity.class);
		intent.putExtra(ARG_EMAIL, user.email);
		intent.putExtra(ARG_PASSWORD_SHA, user.password);
		intent.putExtra("arg_promo_code", user.promo_code);
		intent.putExtra("arg_activation_code", user.activation_code);
		intent.putExtra(ARG_IS_SIGNUP, signUpMode);
		intent.putExtra("arg_region", user.region);
		intent.putExtra("arg_country_code", user.country_code);
		intent.putExtra("arg_business_type", user.business_type);
		intent.putExtra("arg_phone_number", user.phone_number);

		if (isVatPayer != null) {
			intent.putExtra("arg_vat_payer", isVatPayer.booleanValue());
		} else {
			intent.putExtra("arg_vat_payer", true);
		}
		context.startActivity(intent);
	}

	/**
	 * Activates the account's first device with isSample set, so activateDevice also seeds a
	 * sample category and products when the local category table is empty.
	 */
	public final void autoSelectAccountDevice(ApiUserCheckResponse.ApiCheckUserAccounts userCheckAccounts) {
		selectDevice(userCheckAccounts.devices.get(0), true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideIcon(true);
		setContentView(R.layout.activity_account_select);
		Timber.tag(logTag);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setTitle(R.string.title_activity_select_account);
		progressBar = (ProgressBar) findViewById(R.id.pbLogin);
		accountListView = (ListView) findViewById(R.id.listView);
		accountListView.setOnItemClickListener(this);
		// Values passed to the activity
		userEmail = getIntent().getStringExtra(ARG_EMAIL);
		passwordSha = getIntent().getStringExtra(ARG_PASSWORD_SHA);
		signUpMode = getIntent().getBooleanExtra(ARG_IS_SIGNUP, false);
		region = getIntent().getStringExtra("arg_region");
		countryCode = getIntent().getStringExtra("arg_country_code");
		businessType = getIntent().getStringExtra("arg_business_type");
		phoneNumber = getIntent().getStringExtra("arg_phone_number");
		vatPayer = getIntent().getBooleanExtra("arg_vat_payer", true);
		multipleCashRegistersView = findViewById(R.id.multipleCashRegisters);
		multipleCashRegistersView.setVisibility(View.GONE);
		// showProgress needs the three views found above. The list stays hidden until the user
		// check started from onStart answers.
		showProgress(true);
		startDiscoveryScan();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_account_selector, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
		// Each row is a UniversalAdapterRecord whose obj is the device, or the marker object,
		// behind that row.
		UniversalAdapter.UniversalAdapterRecord<ApiUserCheckResponse.ApiCheckUserDevices> itemOnClick = (UniversalAdapter.UniversalAdapterRecord<ApiUserCheckResponse.ApiCheckUserDevices>) listView.getItemAtPosition(position);
		// This handset's signature, computed from the MAC loaded in onStart and compared with the
		// signature recorded for the clicked device.
		String devSignature = SimpleUtils.generateDevSignatureV2(this.wifiMac);

		// 1 and -1 are the markers showAccounts puts on each account's closing "new device" row: 1
		// when the account may add devices, -1 when it may not.
		if (itemOnClick.obj.id_cash_register == 1) {
			trackEvent("account-selector", "device-new");
			// Show customer shop List
			showShopChooser(itemOnClick.obj.id_c);
		} else if (itemOnClick.obj.id_cash_register == -1) {
			trackEvent("account-selector", "device-new-disabled");
			EETApp.getInstance().trackFirebaseEvent("upsell-addnew-show");
			// Show upsell
			showUpsellDialog(itemOnClick.obj);
		} else {
			// Checks run in this order. Admin mode or a replaceable device is selected at once. A
			// FREE-licensed device already bound to a signature opens the upsell. A device bound
			// to another handset is refused. An unbound device, or one bound to this handset, is
			// selected. The list is disabled before selecting so a second tap cannot start another
			// activation.
			if (adminMode || itemOnClick.obj.replaceable) {
				accountListView.setEnabled(false);
				// is admin mode on or is replaceable
				trackEvent("account-selector", "device-existing" + (adminMode ? "-admin" : "-replace"));
				selectDevice(itemOnClick.obj, false);
			} else if (!TextUtils.isEmpty(itemOnClick.obj.dev_signature) && "FREE".equalsIgnoreCase(itemOnClick.obj.license_state)) {
				// Show upsell-newlock when free
				trackEvent("account-selector", "upsell-newlock-show");
				EETApp.getInstance().trackFirebaseEvent("upsell-newlock-show");
				showUpsellDialog(itemOnClick.obj);
			} else {
				if (itemOnClick.obj.dev_signature != null && !devSignature.equals(itemOnClick.obj.dev_signature)) {
					// Device cannot be replaced.
					Toast.makeText(this, R.string.device_cannot_be_replaced, Toast.LENGTH_SHORT).show();
				} else {
					accountListView.setEnabled(false);
					trackEvent("account-selector", "device-existing");
					selectDevice(itemOnClick.obj, false);
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// action_pin shows the PIN dialog, then falls into the home case so the item is reported
		// as handled. Refresh reruns the check without an admin PIN.
		switch (item.getItemId()) {
			case R.id.action_pin:
				showAdminPinDialog();
				// falls through
			case android.R.id.home:
				return true;
			case R.id.action_refresh:
				showProgress(true);
				requestUserCheck(null);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// When cloud sync is enabled, the order service is started on every resume; starting a
		// service that is already running does not create a second instance.
		if (PreferencesUtils.getInstance().isCloudSyncEnabled()) {
			startService(new Intent(AccountSelectActivity.this, OrderService.class));
		}
	}

	/**
	 * Loads the device signature, then checks the account.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Builds the license-check request with argument 0 off the main thread and delivers it on
		// the main thread. Only its dev_signature and wifi_mac are kept before the user check is
		// sent, so every onStart sends a fresh check.
		SimpleUtils.generateLicenseCheck(this, 0)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.forEach(new Action1<ApiLicenseCheckRequest>() {
					@Override
					public void call(ApiLicenseCheckRequest apiLicenseCheckRequest) {
						AccountSelectActivity.this.devSignature = apiLicenseCheckRequest.dev_signature;
						AccountSelectActivity.this.wifiMac = apiLicenseCheckRequest.wifi_mac;
						showProgress(true);
						requestUserCheck(null);
					}
				});
	}

	/**
	 * Sends the email, password hash, UI language code and an optional admin PIN as otp; a null
	 * adminPin makes an ordinary check. Retrofit on Android runs these callbacks on the main
	 * thread, so they may touch views directly.
	 */
	public final void requestUserCheck(String adminPin) {
		ApiUserRequest userRequest = new ApiUserRequest();
		userRequest.email = userEmail;
		userRequest.password = passwordSha;
		userRequest.otp = adminPin;
		userRequest.locale = getResources().getConfiguration().locale.getLanguage();
		RestClient.get().getApiService().checkUser(userRequest).enqueue(new Callback<ApiUserCheckResponse>() {
			@Override
			public void onFailure(Call<ApiUserCheckResponse> call, Throwable t) {
				// On a network failure an error dialog and a toast with the message are shown and
				// the spinner is hidden. The list is left as it was.
				GenericMessageFragmentDialog.showNetworkErrorDialog(AccountSelectActivity.this, t);
				Toast.makeText(AccountSelectActivity.this.getApplicationContext(), "AccountSelect Error " + t.getMessage(), Toast.LENGTH_LONG).show();
				Timber.e(t, "AccountSelect failure");
				showProgress(false);
			}

			@Override
			public void onResponse(Call<ApiUserCheckResponse> call, Response<ApiUserCheckResponse> response) {
				// Progress is turned off before showAccounts runs. showAccounts then makes
				// multipleCashRegistersView visible again after showProgress has hidden it.
				showProgress(false);
				ApiUserCheckResponse resp = response.body();
				// Stored before the status check, so even a failed check replaces the response
				// that activateDevice will search.
				lastCheckResponse = resp;
				if (resp == null || resp.status == null) {
					GenericMessageFragmentDialog.showNetworkErrorDialog(AccountSelectActivity.this, response, "EMPTY_STATUS");
					Timber.e("Empty response from checkUser()");
					return;
				}
				if (resp.status.equals(ApiUserCheckResponse.USER_CHECK_STATUS.OK)) {
					// Handle success condition
					AccountSelectActivity.this.validUserResponse = resp;
					// Example: one account with one device in sign-up mode activates that device
					// immediately as a sample setup. One account with two devices, any check in
					// login mode, or two or more accounts show the list instead.
					if (resp.accounts.size() == 1) {
						ApiUserCheckResponse.ApiCheckUserAccounts uniqueAccount = resp.accounts.get(0);
						if (uniqueAccount.devices.size() == 1 && signUpMode) {
							// There's only one cash register, let's bond it immediately.
							autoSelectAccountDevice(uniqueAccount);
						} else {
							// There's more devices, let's make an user select them.
							showAccounts(resp);
						}
					} else {
						showAccounts(resp);
					}
				} else {
					Timber.i("Invalid Login> %s", resp.status);
					GenericMessageFragmentDialog.showNetworkErrorDialog(AccountSelectActivity.this, response, response.body().status.toString());
				}
			}
		});
	}

	/**
	 * Asks the server to create a POS device for the given account and shop, authorised by the
	 * shop's cookie from HolderCustomerShop.auth. The blocking ProgressDialog stays up until
	 * either the error handler or the result handler dismisses it.
	 */
	public final void createNewDevice(final long id_c, final long id_shop, String cookie) {
		Timber.d("Creating createNewDevice %d, %d", id_c, id_shop);
		final ProgressDialog wait = new ProgressDialog(this);
		wait.show();

		ApiCreateDeviceRequest deviceRequest = new ApiCreateDeviceRequest();
		deviceRequest.id_c = id_c;
		deviceRequest.id_shop = id_shop;
		deviceRequest.app_type = "pos";

		RestClient.get().getApiService().createDevice(cookie, deviceRequest)
				.onErrorResumeNext(new Func1<Throwable, Observable<? extends ApiUserCheckResponse.ApiCheckUserDevices>>() {
					@Override
					public Observable<? extends ApiUserCheckResponse.ApiCheckUserDevices> call(Throwable throwable) {
						Timber.e(throwable, "Creating device error");
						EETApp.getInstance().trackException(throwable);
						runOnUiThread(() -> {
							wait.dismiss();
							GenericMessageFragmentDialog.showNetworkErrorDialog(AccountSelectActivity.this, throwable);
						});
						return Observable.empty();
					}
				})
				.delay(6, TimeUnit.SECONDS)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.forEach(new Action1<ApiUserCheckResponse.ApiCheckUserDevices>() {
					@Override
					public void call(ApiUserCheckResponse.ApiCheckUserDevices newDevice) {
						wait.dismiss();
						// The new device is appended to the end of the list and also added to the
						// matching account in lastCheckResponse. Without that second step,
						// activateDevice could not find its account when the row is clicked later.
						devicesAdapter.addItemSingleLineItem(String.format("%s ~ %s", newDevice.name, SimpleUtils.baseStringEncoderCharsOnly(newDevice.id_device)), R.drawable.ic_star_white_24dp, newDevice);
						for (ApiUserCheckResponse.ApiCheckUserAccounts account : lastCheckResponse.accounts) {
							if (account.id_c == id_c) {
								account.devices.add(newDevice);
							}
						}
						devicesAdapter.notifyDataSetChanged();
						showProgress(false);
					}
				});
	}

	/**
	 * Gates on a successful check; activateDevice repeats the same check.
	 */
	public final void selectDevice(ApiUserCheckResponse.ApiCheckUserDevices device, boolean isSample) {
		if (this.validUserResponse == null) {
			Timber.e("User Response is null");
			return;
		}
		activateDevice(device, isSample);
	}

	/**
	 * Fills the list with the accounts and their devices.
	 *
	 * @param userResp userResponse
	 */
	public final void showAccounts(ApiUserCheckResponse userResp) {
		// Builds one section per account: a header, one row per POS device, then a "create new
		// device" row. Devices of other app types get no row, but their shops still go into
		// customerShops.
		multipleCashRegistersView.setVisibility(View.VISIBLE);
		devicesAdapter = new UniversalAdapter<ApiUserCheckResponse.ApiCheckUserDevices>(this);
		devicesAdapter.setSingleLine(false);
		devicesAdapter.setShowIcons(true);

		// a section for each account with its devices
		for (ApiUserCheckResponse.ApiCheckUserAccounts account : userResp.accounts) {
			Timber.d("Account %s", account);
			devicesAdapter.addSectionHeaderItem(String.format("%s ~ %s", account.name, SimpleUtils.baseStringEncoderCharsOnly(account.id_c)));
			for (ApiUserCheckResponse.ApiCheckUserDevices device : account.devices) {
				// Added for every device, whatever its app type. The HashSet keeps the first
				// cookie seen for each account and shop pair.
				customerShops.add(new HolderCustomerShop(account.id_c, device.id_shop, account.name, device.shop_name, device.cookie_d));
				if ("pos".equals(device.app_type)) {
					UniversalAdapter.UniversalAdapterRecord<ApiUserCheckResponse.ApiCheckUserDevices> userDevice = new UniversalAdapter.UniversalAdapterRecord<ApiUserCheckResponse.ApiCheckUserDevices>();
					userDevice.firstLine = device.name;
					userDevice.secondLine = SimpleUtils.baseStringEncoderCharsOnly(device.id_cash_register);
					// With a license state, the second line becomes the encoded register id
					// followed by the state in parentheses, e.g. "... (FREE)".
					if (!TextUtils.isEmpty(device.license_state)) {
						userDevice.secondLine = String.format("%s (%s)", userDevice.secondLine, device.license_state);
					}
					String devSignature = SimpleUtils.generateDevSignatureV2(this.wifiMac);
					// The icon is decided by successive overrides, and the last match wins. First
					// comes a lock if the device is bound to another handset and is not
					// replaceable outside admin mode, otherwise the check icon. A star follows if
					// it is bound to this handset with a non-FREE license. Last comes a lock for
					// non-replaceable FREE or NONE licenses outside admin mode. Example: a FREE
					// device bound to this handset gets the check icon, skips the star, and ends
					// as a lock.
					if (!adminMode && device.dev_signature != null && !device.replaceable && !devSignature.equals(device.dev_signature)) {
						userDevice.resource = R.drawable.ic_lock_outline_black_24dp;
					} else {
						// Can be replaced
						userDevice.resource = R.drawable.ic_playlist_add_check_black_24dp;
					}
					if (devSignature.equals(device.dev_signature) && !"FREE".equalsIgnoreCase(device.license_state)) {
						// It belongs withing the current device...
						userDevice.resource = R.drawable.ic_star_border_white_24dp;
					}
					// Is in FREE Mode
					if (!device.replaceable && !adminMode && ("FREE".equalsIgnoreCase(device.license_state) || "NONE".equalsIgnoreCase(device.license_state))) {
						userDevice.resource = R.drawable.ic_lock_outline_black_24dp;
					}
					userDevice.obj = device;
					devicesAdapter.addItem(userDevice);
				}
			}
			// Entry for a new device; -1 marks that no device can be added
			ApiUserCheckResponse.ApiCheckUserDevices createNewObject = new ApiUserCheckResponse.ApiCheckUserDevices();
			createNewObject.id_c = account.id_c;
			if (account.can_add) {
				createNewObject.id_cash_register = 1;
			} else {
				createNewObject.id_cash_register = -1;
			}
			// Object which creates a new device when clicked onto this one.
			UniversalAdapter.UniversalAdapterRecord<ApiUserCheckResponse.ApiCheckUserDevices> createNewDevice = new UniversalAdapter.UniversalAdapterRecord<ApiUserCheckResponse.ApiCheckUserDevices>();
			createNewDevice.obj = createNewObject;
			createNewDevice.firstLine = getString(R.string.registration_create_new_device);
			createNewDevice.secondLine = getString(R.string.registration_create_new_device_under, account.name);
			createNewDevice.resource = R.drawable.ic_plus_black_24;
			devicesAdapter.addItem(createNewDevice);
		}
		devicesAdapter.notifyDataSetChanged();
		accountListView.setAdapter(devicesAdapter);
		accountListView.setVisibility(View.VISIBLE);
		// Show additional text that there are multiple cash-registers found.
		findViewById(R.id.multipleCashRegisters).setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the progress UI and hides the login form,
	 * or vice versa, depending on the showProgress parameter.
	 */
	public final void showProgress(final boolean isLoading) {
		// Loading hides the list and shows the spinner. Finishing hides multipleCashRegistersView,
		// which only showAccounts makes visible again.
		accountListView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		if (!isLoading) {
			multipleCashRegistersView.setVisibility(View.INVISIBLE);
		}
	}

	public final void startDiscoveryScan() {
		Timber.d("initDiscoveryScan()");
		// Only stores the network service discovery system service in nsdManager.
		nsdManager = (NsdManager) getSystemService(Context.NSD_SERVICE);
	}

	/**
	 * Helper function setting up all the preferences and moving forward.
	 */
	public final void activateDevice(ApiUserCheckResponse.ApiCheckUserDevices deviceInfo, boolean isSample) {
		if (this.validUserResponse == null) {
			Timber.e("User Response is null");
			return;
		}
		// Let's find this device.
		ApiUserCheckResponse.ApiCheckUserAccounts account = null;
		boolean matchFound = false;
		// Finds the account whose device list holds a device with the same id_device. The flag
		// skips the devices of later accounts, so the first match is kept. A device made by
		// createNewDevice is found because that method adds it to lastCheckResponse.
		for (ApiUserCheckResponse.ApiCheckUserAccounts accountResp : lastCheckResponse.accounts) {
			for (ApiUserCheckResponse.ApiCheckUserDevices device : accountResp.devices) {
				if (matchFound) {
					break;
				}
				if (device.id_device == deviceInfo.id_device) {
					account = accountResp;
					matchFound = true;
					break;
				}
			}
		}
		// Runs before any preference or database initialisation below.
		ResetSwitchHelpers.destroy(this);
		SharedPreferences defaultShared = PreferenceManager.getDefaultSharedPreferences(EETApp.getInstance());
		SharedPreferences.Editor editSP = defaultShared.edit();
		editSP.putLong(PreferencesUtils._Fields.MASTER_LAST_USED_CASH_REGISTER_ID.getKey(), deviceInfo.id_cash_register);
		editSP.putString(PreferencesUtils._Fields.MASTER_CURRENT_GLOBAL_CUSTOMER_NAME.getKey(), account.name);
		// The sets returned by getStringSet are copied before adding, because Android forbids
		// modifying the returned instance. Ids are formatted with Locale.ENGLISH so the digits
		// stay ASCII; e.g. account 42 and register 7 add "42" and "7" to the two global lists.
		Set<String> currentSet = defaultShared.getStringSet(PreferencesUtils._Fields.MASTER_CURRENT_GLOBAL_LIST.getKey(), new HashSet<String>());
		Set<String> clrSet = defaultShared.getStringSet(PreferencesUtils._Fields.MASTER_CURRENT_GLOBAL_CASH_REGISTER_LIST.getKey(), new HashSet<String>());
		Set<String> newSet = new HashSet<>(currentSet);
		Set<String> clrListSet = new HashSet<>(clrSet);
		newSet.add(String.format(Locale.ENGLISH, "%d", account.id_c));
		clrListSet.add(String.format(Locale.ENGLISH, "%d", deviceInfo.id_cash_register));
		editSP.putStringSet(PreferencesUtils._Fields.MASTER_CURRENT_GLOBAL_LIST.getKey(), newSet);
		editSP.putStringSet(PreferencesUtils._Fields.MASTER_CURRENT_GLOBAL_CASH_REGISTER_LIST.getKey(), clrListSet);
		editSP.apply();
		// We need to assign this cash_register_id to the preferences in order for tables to be recognised
		PreferencesUtils.initialize(EETApp.getInstance(), deviceInfo.id_cash_register);
		// The database is opened for the same cash register id, using the transaction table
		// version read from the preferences just initialised, so this order must be kept.
		DBHelper.initialize(EETApp.getInstance(), deviceInfo.id_cash_register, PreferencesUtils.getInstance().getDBTransactionTableVersion());
		// From here on, writes go to the per-register preferences.
		SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();
		editor.putString(PreferencesUtils._Fields.APPLICATION_KEY.getKey(), deviceInfo.application_key);
		editor.putString(PreferencesUtils._Fields.USER_EMAIL.getKey(), userEmail);
		editor.putLong(PreferencesUtils._Fields.USER_ACCOUNT_ID.getKey(), account.id_user);
		editor.putString(PreferencesUtils._Fields.USER_PASSWORD_HASH.getKey(), passwordSha);
		editor.putString(PreferencesUtils._Fields.COOKIE_D.getKey(), deviceInfo.cookie_d);
		editor.putString(PreferencesUtils._Fields.COOKIE_U.getKey(), validUserResponse.cookie_u);
		editor.putString(PreferencesUtils._Fields.DISPLAY_PLUS_MODE.getKey(), "plus_extra");
		// On devices where Loader.isN910() holds, credit-card payment is switched on.
		if (Loader.isN910()) {
			editor.putBoolean("payment_option_credit_card", true);
		}
		editor.putLong(PreferencesUtils._Fields.CASH_REGISTER_ID.getKey(), deviceInfo.id_cash_register);
		editor.putLong(PreferencesUtils._Fields.SHOP_ID.getKey(), deviceInfo.id_shop);
		editor.putLong(PreferencesUtils._Fields.DATE_LAST_RESET.getKey(), deviceInfo.date_last_reset);
		editor.putLong(PreferencesUtils._Fields.DATE_LAST_ARCHIVED.getKey(), deviceInfo.date_last_archived);
		editor.putLong(PreferencesUtils._Fields.DEVICE_ID.getKey(), deviceInfo.id_device);
		editor.putInt(PreferencesUtils._Fields.CURRENT_GLOBAL_CUSTOMER_ID.getKey(), account.id_c);
		editor.putString(PreferencesUtils._Fields.DEVICE_NAME.getKey(), deviceInfo.name);
		// Written only when the intent carried the extra, which startActivity always adds.
		if (getIntent().hasExtra("arg_vat_payer")) {
			editor.putBoolean(PreferencesUtils._Fields.VAT_TAX_ENABLED.getKey(), vatPayer);
		}
		// Offer expire at.
		if (deviceInfo.offer_trial_days > 0) {
			long trialActivateStartAt = PreferencesUtils.getInstance().getTrialExpires();
			if (trialActivateStartAt != 0) {
				Timber.w("License trial has been activated already");
			} else {
				// Activate Trial
				long trialActivateAt = new Date().getTime() + ((deviceInfo.offer_trial_days + 1) * DateUtils.DAY_IN_MILLIS); // Activate at next + 1 days
				editor.remove(PreferencesUtils._Fields.TRIAL_EXPIRES_SKIP.getKey());
				editor.putLong(PreferencesUtils._Fields.TRIAL_EXPIRES.getKey(), trialActivateAt);
				Timber.d("Set trial expire at %s", new Date(trialActivateAt));
			}
		}
		// Set region, country code & currency
		if (!TextUtils.isEmpty(region)) {
			editor.putString(PreferencesUtils._Fields.USER_REGION.getKey(), region);
		}
		if (!TextUtils.isEmpty(countryCode)) {
			editor.putString(PreferencesUtils._Fields.COUNTRY_CODE.getKey(), countryCode);
			// Currency by country code: SK, or any code when Loader.isV1SSatomar() holds, gives
			// EUR; CZ gives CZK, PL gives PLN and UE gives AED. Other codes leave CURRENCY_CODE
			// unchanged.
			if (countryCode.equals("SK") || Loader.isV1SSatomar()) {
				editor.putString(PreferencesUtils._Fields.CURRENCY_CODE.getKey(), "EUR");
			} else if (countryCode.equals("CZ")) {
				editor.putString(PreferencesUtils._Fields.CURRENCY_CODE.getKey(), "CZK");
			} else if (countryCode.equals("PL")) {
				editor.putString(PreferencesUtils._Fields.CURRENCY_CODE.getKey(), "PLN");
			} else if (countryCode.equals("UE")) {
				editor.putString(PreferencesUtils._Fields.CURRENCY_CODE.getKey(), "AED");
			}
		}
		// Save phone number as the company phone
		if (!TextUtils.isEmpty(phoneNumber)) {
			editor.putString("company_phone", phoneNumber);
		}

		// Set VAT rates
		if (region != null) {
			PreferencesUtils.setVatRatesForRegion(editor, region);
		}
		// Employee 1 is made current; the default admin row with id 1 is created below if it is
		// missing.
		editor.putLong(PreferencesUtils._Fields.CURRENT_EMPLOYEE_ID.getKey(), 1); // ROOT, ADMIN
		editor.apply();
		boolean isCzechRegion = FikVersionUtils.getInstance().isCzechEdition();
		boolean isSKRegion = FikVersionUtils.getInstance().isSlovakEdition() || Loader.isV1SSatomar();
		// Currency for the default shop and the sample price. It is CZK only for the Czech edition
		// when neither the Slovak edition nor Loader.isV1SSatomar() holds; otherwise it is EUR.
		String defaultCurrencyCode = isCzechRegion && !isSKRegion ? "CZK" : "EUR";
		// Save SHOP Table
		try {
			// Models are collected first and written together below. Each fixed-id row is created
			// only when no row with its id exists, so repeating the activation keeps existing
			// local rows.
			HashSet<GenericSyncModel> addModelList = new HashSet<GenericSyncModel>();
			// Cash Register Table
			if (DBHelper.getInstance().getDaoCached(CashRegistersModel.class).queryForId(deviceInfo.id_cash_register) == null) {
				CashRegistersModel model = new CashRegistersModel();
				model.setId(deviceInfo.id_cash_register);
				model.setIdShop(deviceInfo.id_shop);
				model.setCashRegisterType(CashRegistersModel.CASH_REGISTER_TYPE_ANDROID);
				// Placeholder names get random suffixes, e.g. "Location 512" or "Shop 37";
				// nextInt(999) yields 0 to 998 and nextInt(99) yields 0 to 98.
				model.setLocationName(String.format(Locale.ENGLISH, "Location %d", new Random().nextInt(999)));
				model.setName(deviceInfo.name);
				model.setVisible(true);
				addModelList.add(model);
			}
			if (DBHelper.getInstance().getDaoCached(ShopsModel.class).queryForId(deviceInfo.id_shop) == null) {
				ShopsModel model = new ShopsModel();
				model.setId(deviceInfo.id_shop);
				model.setName(String.format(Locale.ENGLISH, "Shop %d", new Random().nextInt(99)));
				model.setLocationName(String.format(Locale.ENGLISH, "City %d", new Random().nextInt(99)));
				model.setVisible(true);
				model.setCurrency(defaultCurrencyCode);
				addModelList.add(model);
			}
			// Warehouse Table
			if (DBHelper.getInstance().getDaoCached(WarehousesModel.class).queryForId(deviceInfo.id_warehouse) == null) {
				// WARNING:: Create the warehouses with preset id_warehouse values and initialize warehouse in preferences.
				WarehousesModel model = new WarehousesModel();
				model.setId(deviceInfo.id_warehouse);
				model.setName(String.format(Locale.ENGLISH, "%s %d", getString(R.string.default_warehouse_name), new Random().nextInt(99)));
				model.setShared(false);
				model.setVisible(true);
				addModelList.add(model);
				// Set preference
				PreferencesUtils.getInstance().setLong(PreferencesUtils._Fields.WAREHOUSE_ID, model.getId());
			}
			// Default admin employee
			if (DBHelper.getInstance().getDaoCached(EmployeesModel.class).queryForId(1L) == null) {
				EmployeesModel model = new EmployeesModel();
				model.setId(1L);
				model.setName("Admin");
				model.setPinRequire(false);
				model.setVisibleCashRegister(true);
				// Integer.MAX_VALUE sets all 31 non-sign bits, so every permission bit is granted.
				model.setPermBitmask(Integer.MAX_VALUE);
				model.setPermInventoryBitmask(Integer.MAX_VALUE);
				model.setPinUnhashed("0000");
				addModelList.add(model);
			}

			// Sample data is added only for an auto-selected device on a database with no
			// categories.
			if (isSample && DBHelper.getInstance().getDaoCached(CategoriesModel.class).countOf() == 0) {
				// Sample category with sample products
				CategoriesModel category = new CategoriesModel();
				category.setId(SimpleUtils.getRandomId(CategoriesModel.TABLE_SYNC_ID));
				category.setName(getString(R.string.default_category_name) + " " + new Random().nextInt(99));
				category.setIconCode((short) 2);
				category.setColor(new Random().nextInt(6));
				category.setIdCategoryParent(0);
				category.setNodeSort(0L);
				category.setVisible(true);
				addModelList.add(category);
				// Create a sample product
				ProductsModel product = new ProductsModel();
				product.setId(SimpleUtils.getRandomId(ProductsModel.TABLE_SYNC_ID));
				product.setName(getString(R.string.default_product_name));
				product.setIdCategory(category.getId());
				product.setTags("init");
				product.setColor(new Random().nextInt(8));
				// Tax rates are stored as multipliers: 1.20 for the Slovak setups, 1.21 otherwise.
				product.setTaxPstRate(isSKRegion ? 1.20 : 1.21);
				product.setIdExecRule(0);
				product.setImageUrl("https://images.vendor.example/resized/sample-product");
				addModelList.add(product);
				// Add one price to the product
				ProductPriceMatrixModel productPriceMix = new ProductPriceMatrixModel();
				productPriceMix.setId(SimpleUtils.getRandomId(ProductPriceMatrixModel.TABLE_SYNC_ID));
				// The integer fields carry the base price scaled by 1000. With the 1.21
				// multiplier, 20.661 gives the tax-inclusive 24.99981 stored below.
				productPriceMix.setUnitPriceATaxExcl(20661);
				productPriceMix.setUnitPriceRegularTaxExcl(20661);
				productPriceMix.setUnitPriceBaseTaxExcl(20.661);
				productPriceMix.setUnitPriceBaseTaxIncl(24.9998100);
				productPriceMix.setIdShop(deviceInfo.id_shop);
				productPriceMix.setIdWarehouse(deviceInfo.id_warehouse);
				productPriceMix.setIdProduct(product.getId());
				productPriceMix.setDateStarts(new Date());
				productPriceMix.setCurrency(defaultCurrencyCode);
				productPriceMix.setIdExecRule(0);
				addModelList.add(productPriceMix);
				// Create a #2 sample product with barcode
				ProductsModel secondProduct = new ProductsModel();
				secondProduct.setId(SimpleUtils.getRandomId(ProductsModel.TABLE_SYNC_ID));
				secondProduct.setName(getString(R.string.default_product_name_21));
				secondProduct.setIdCategory(category.getId());
				secondProduct.setTags("init");
				secondProduct.setBarcode("00080");
				secondProduct.setColor(0);
				secondProduct.setTaxPstRate(isSKRegion ? 1.20 : 1.21);
				secondProduct.setIdExecRule(0);
				// Products flagged with MASK_ATTR_REQ_PRICE_ENTRY get no price row here; only the
				// first product has one.
				secondProduct.setAttributesBitmask(ProductsModel.MASK_ATTR_REQ_PRICE_ENTRY);
				addModelList.add(secondProduct);

				// The 1.15 product is created only outside the Slovak setups.
				if (!isSKRegion) {
					// create a 15%
					ProductsModel thirdProduct = new ProductsModel();
					thirdProduct.setId(SimpleUtils.getRandomId(ProductsModel.TABLE_SYNC_ID));
					thirdProduct.setName(getString(R.string.default_product_name_15));
					thirdProduct.setIdCategory(category.getId());
					thirdProduct.setTags("init");
					thirdProduct.setBarcode("00081");
					thirdProduct.setColor(0);
					thirdProduct.setTaxPstRate(1.15);
					thirdProduct.setIdExecRule(0);
					thirdProduct.setAttributesBitmask(ProductsModel.MASK_ATTR_REQ_PRICE_ENTRY);
					addModelList.add(thirdProduct);
				}
				// create a 10%
				ProductsModel fourth = new ProductsModel();
				fourth.setId(SimpleUtils.getRandomId(ProductsModel.TABLE_SYNC_ID));
				fourth.setName(getString(R.string.default_product_name_10));
				fourth.setIdCategory(category.getId());
				fourth.setTags("init");
				fourth.setBarcode("00082");
				fourth.setColor(0);
				fourth.setTaxPstRate(1.10);
				fourth.setIdExecRule(0);
				fourth.setAttributesBitmask(ProductsModel.MASK_ATTR_REQ_PRICE_ENTRY);
				addModelList.add(fourth);

			}
			// Shift table is needed...
			addModelList.add(ShiftsModel.newInstance(PreferencesUtils.getInstance().openNewShiftAndGetId()));

			// Add all models to DB
			Observable.from(addModelList)
					.flatMap(new Func1<GenericSyncModel, Observable<Dao.CreateOrUpdateStatus>>() {
						@Override
						public Observable<Dao.CreateOrUpdateStatus> call(GenericSyncModel genericSyncModel) {
							return genericSyncModel.save();
						}
					})
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.onErrorResumeNext(new Func1<Throwable, Observable<? extends Dao.CreateOrUpdateStatus>>() {
						@Override
						public Observable<? extends Dao.CreateOrUpdateStatus> call(Throwable throwable) {
							GenericMessageFragmentDialog.showErrorDialog(AccountSelectActivity.this, throwable);
							Timber.e(throwable, "Saving default data error");
							EETApp.getInstance().trackException(throwable);
							return Observable.empty();
						}
					})
					.toList()
					.forEach(result -> openRegistrationAfterSetup(result));

		} catch (SQLException e) {
			Timber.e(e, "SQL Exception");
		}
	}

	/**
	 * Pairs an account with one of its shops, plus the device cookie that createNewDevice uses as
	 * auth.
	 */
	public class HolderCustomerShop {
		public long id_c;
		public long id_shop;
		public String shop_name;
		public String auth;
		public String account_name;

		public HolderCustomerShop(long id_c, long id_shop, String account_name, String shop_name, String auth) {
			this.id_c = id_c;
			this.id_shop = id_shop;
			this.shop_name = shop_name;
			this.auth = auth;
			this.account_name = account_name;
		}

		/**
		 * Two holders are equal when id_c and id_shop match, whatever their names or cookie.
		 */
		@Override
		public boolean equals(Object obj) {
			// Compare by id_c and id_shop.
			if (obj instanceof HolderCustomerShop) {
				HolderCustomerShop comp = (HolderCustomerShop) obj;
				return comp.id_c == this.id_c && comp.id_shop == this.id_shop;
			}
			return false;
		}

		/**
		 * Built from the same two ids as equals, so equal holders hash alike. Example: id_c 12
		 * with id_shop 3 hashes the string "123", as does id_c 1 with id_shop 23, and those two
		 * holders are still unequal.
		 */
		@Override
		public int hashCode() {
			// Cast as string and return int of that.
			return String.format("%s%s", this.id_c, this.id_shop).hashCode();
		}
	}

	/**
	 * Lists the shops collected for account id_c, labelled by shop name or, when that is empty, by
	 * the encoded shop id. Picking one calls createNewDevice with that shop's cookie.
	 */
	public final void showShopChooser(long id_c) {
		final GenericMessageFragmentDialog cDialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_choose_shop);
		UniversalAdapter<HolderCustomerShop> adp = new UniversalAdapter<HolderCustomerShop>(this);
		for (HolderCustomerShop shop : customerShops) {
			if (shop.id_c == id_c) {
				UniversalAdapter.UniversalAdapterRecord<HolderCustomerShop> shopHolder = new UniversalAdapter.UniversalAdapterRecord<HolderCustomerShop>();
				if (!TextUtils.isEmpty(shop.shop_name)) {
					shopHolder.firstLine = shop.shop_name;
				} else {
					shopHolder.firstLine = SimpleUtils.baseStringEncoderCharsOnly(shop.id_shop);
				}

				shopHolder.secondLine = String.format("%s ~ %s", shop.account_name, SimpleUtils.baseStringEncoderCharsOnly(shop.id_c));
				shopHolder.obj = shop;
				adp.addItem(shopHolder);
			}
		}
		devicesAdapter.notifyDataSetChanged();
		cDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UniversalAdapter.UniversalAdapterRecord<HolderCustomerShop> record = (UniversalAdapter.UniversalAdapterRecord<HolderCustomerShop>) parent.getAdapter().getItem(position);
				createNewDevice(record.obj.id_c, record.obj.id_shop, record.obj.auth);
			}
		});
		cDialog.setMessage(R.string.account_selector_delay);
		cDialog.setAdapter(adp);
		cDialog.show(getSupportFragmentManager(), "shop-new-selector");
	}


	/**
	 * The masked input is always sent as the otp of a new user check. When it equals one of two
	 * fixed values, adminMode is switched on before the check, so showAccounts draws rows without
	 * locks.
	 */
	public final void showAdminPinDialog() {
		// CREATE PIN INPUT AND SEND REQUEST
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Set up the input
		final EditText input = new EditText(this);
		LinearLayout.LayoutParams lp = new LinearLayout
				.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(SimpleUtils.convertPixelsToDp(this, 5), SimpleUtils.convertPixelsToDp(this, 5), SimpleUtils.convertPixelsToDp(this, 5), SimpleUtils.convertPixelsToDp(this, 5));
		input.setLayoutParams(lp);
		// Specify the type of input expected; this, for example, sets the input as a password, and will mask the text
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		input.setLayoutParams(lp);

		// Set up the buttons
		builder.setTitle("Admin PIN");
		builder.setView(input);

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Editable pinSequence = input.getText();
				if (pinSequence.toString().equals("<ADMIN_PIN_1>") || pinSequence.toString().equals("<ADMIN_PIN_2>")) {
					AccountSelectActivity.this.adminMode = true;
				}
				showProgress(true);
				requestUserCheck(pinSequence.toString());
			}
		});
		builder.show();
	}

	/**
	 * Builds an https upsell URL on a fixed host. Its language path segments are chosen by the app
	 * edition, with English when none matches, and it carries the account id, device id and
	 * tracking parameters. Example: the Czech edition gives the path /cs/upsell-lock-cs.
	 */
	public final void showUpsellDialog(ApiUserCheckResponse.ApiCheckUserDevices devices) {

		Uri.Builder tmpLink = new Uri.Builder();
		tmpLink.scheme("https");
		tmpLink.authority("www.vendor.example");

		if (FikVersionUtils.getInstance().isCzechEdition()) {
			tmpLink.appendPath("cs");
			tmpLink.appendPath("upsell-lock-cs");
		} else if (FikVersionUtils.getInstance().isIndonesianEdition()) {
			tmpLink.appendPath("id");
			tmpLink.appendPath("upsell-lock-id");
		} else if (FikVersionUtils.getInstance().isPolishEdition()) {
			tmpLink.appendPath("pl");
			tmpLink.appendPath("upsell-lock-pl");
		} else if (FikVersionUtils.getInstance().isSlovakEdition()) {
			tmpLink.appendPath("sk");
			tmpLink.appendPath("upsell-lock-sk");
		} else if (FikVersionUtils.getInstance().isRussianEdition()) {
			tmpLink.appendPath("ru");
			tmpLink.appendPath("upsell-lock-ru");
		} else if (FikVersionUtils.getInstance().isBrazilianEdition()) {
			tmpLink.appendPath("br");
			tmpLink.appendPath("upsell-lock-br");
		} else {
			tmpLink.appendPath("en");
			tmpLink.appendPath("upsell-lock-en");
		}

		tmpLink.appendQueryParameter("global_customer_id", String.format(Locale.ENGLISH, "%d", devices.id_c));
		tmpLink.appendQueryParameter("device_id", String.format(Locale.ENGLISH, "%d", devices.id_device));
		tmpLink.appendQueryParameter("utm_source", "app-com.valnedex.pos")
				.appendQueryParameter("utm_medium", "app")
				.appendQueryParameter("utm_campaign", "upsell-lock")
				.appendQueryParameter("app_flavor", "fik");
		WebView wv = new WebView(this);
		// The page is shown in a JavaScript-enabled WebView inside a dialog.
		wv.getSettings().setJavaScriptEnabled(true);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setView(wv);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AccountSelectActivity.this.trackEvent("account-selector", "upsell-lock-cancel");
			}
		});
		// Back and outside taps are ignored; the dialog closes only through its cancel button or a
		// finished page containing success-close.
		dialog.setCancelable(false);
		dialog.show();

		String urlToLoad = tmpLink.build().toString();
		Timber.d("Loading %s", urlToLoad);
		wv.loadUrl(urlToLoad);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// A finished page whose URL contains success-close is treated as success. The
				// check is rerun so the list shows the new license states, and the dialog closes.
				if (url.contains("success-close")) {
					AccountSelectActivity.this.trackEvent("account-selector", "upsell-lock-success");
					EETApp.getInstance().trackFirebaseEvent("upsell-lock-success");
					AccountSelectActivity.this.showProgress(true);
					AccountSelectActivity.this.requestUserCheck(null);
					dialog.dismiss();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// On Lollipop and later, the WebView loads the requested URL itself.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					view.loadUrl(request.getUrl().toString());
				}
				return super.shouldOverrideUrlLoading(view, request);
			}
		});
	}
}
