/*
 * Runs a PIN keypad screen that identifies an employee and either returns that employee as logged
 * in or records an attendance check-in or check-out. onCreate creates an empty map. onResume fills
 * it with the PIN hashes of visible employees and starts a fresh digit buffer, so digits can only
 * be typed after the first resume. Each keypad digit is appended to the buffer, and the whole
 * buffer is hashed with HMAC-256 keyed by the global customer id and compared with the map. When a
 * hash matches, attendance mode enables the check-in/check-out buttons; otherwise loginEmployee
 * stores the employee, sets RESULT_OK and finishes. Hardware key input, such as a barcode scanner,
 * goes through a KeyDispatcher created in onStart, and its non-empty strings are looked up as
 * employee barcodes.
 */
package com.valnedex.android.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valnedex.android.PreferencesUtilsUser;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.ShiftsModel;
import com.valnedex.android.modelsbase.ShiftsBase;
import com.valnedex.android.rest.models.ApiStatusResponse;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.utils.CacheUtil;
import com.valnedex.android.utils.FontCache;
import com.valnedex.android.utils.KeyDispatcher;
import com.valnedex.android.utils.PdfEmailUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * One shared click listener handles the attendance buttons, the sign-in button and the whole
 * keypad, switching on the view id.
 */
public class PinEntryActivity extends AbstractActivity implements View.OnClickListener {

	public static final String TAG = PinEntryActivity.class.getSimpleName();

	/**
	 * Read from the launching intent and copied unchanged into the result intent on a successful
	 * login, so the caller gets back the value it passed in.
	 */
	public static final String ARG_NEXT_ACTIVITY = "arg_next_pin_activity";

	/**
	 * When true, onCreate clears the current employee and removes up navigation, and onBackPressed
	 * ignores back, so the screen can only be left by logging in.
	 */
	public static final String ARG_AUTO_LOGOUT = "arg_logout";

	private EditText pinDisplay;
	private Button digit9Button;
	private Button digit8Button;
	private Button digit7Button;
	private Button digit6Button;
	private Button digit5Button;
	private Button digit4Button;
	private Button digit3Button;
	private Button digit2Button;
	private Button digit1Button;
	private Button equalButton;
	private Button dotButton;
	private Button digit0Button;
	/**
	 * Keys are employee PIN hashes and values are employee ids. It holds visible employees only
	 * and is rebuilt on every onResume. If two employees share a hash, the one put last wins.
	 */
	private HashMap<String, Long> pinToEmployeeId;
	/**
	 * Raw typed digits. It is null until the first onResume and is replaced there, so any partly
	 * typed PIN is dropped on resume.
	 */
	private StringBuffer pinBuffer;
	private Button logoutButton;
	private Button checkinButton;
	/**
	 * Set by appendDigit on a matching PIN and read by checkIn/checkOut. It is null after
	 * clearInput or after a digit that matches no PIN.
	 */
	private Long currentEmployeeId;
	private Button checkoutButton;
	private Button signinButton;

	/**
	 * KeyDispatcher for letting employees log in via barcode scanner
	 */
	private KeyDispatcher keyDispatcher;

	/**
	 * Starts the screen with no extras, so auto logout is off and there is no next-activity value.
	 * The result is not delivered to the caller because plain startActivity is used.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, PinEntryActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Back passes straight through. Escape first calls onBackPressed, so the auto-logout block
	 * applies, and then passes on. On-screen keyboard events pass through. Other hardware keys go
	 * to the KeyDispatcher, whose return value decides consumption; before onStart it is null and
	 * the default handling runs.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			//allow default behaviour
			return super.dispatchKeyEvent(event);
		}

		if (event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
			onBackPressed();
			return super.dispatchKeyEvent(event);
		}
		if (event.getDeviceId() == KeyCharacterMap.VIRTUAL_KEYBOARD) {
			return super.dispatchKeyEvent(event);
		}

		if (keyDispatcher != null) {
			return keyDispatcher.dispatch(event);
		}
		return super.dispatchKeyEvent(event);
	}


	/**
	 * Compares the full buffer hash with every map key and starts an asynchronous employee load
	 * for each match. The buffer and display are cleared at once, before any load finishes, and
	 * the invalid event is tracked only when no key matched.
	 */
	private void verifyPin() {
		{
			String pinHMAC256 = SimpleUtils.calculateHMAC256(PreferencesUtils.getInstance().getGlobalCustomerIdAsString(), pinBuffer.toString());
			for (String pin : pinToEmployeeId.keySet()) {
				if (pinHMAC256.equals(pin)) {
					Timber.d("PIN found");
					// The load runs on the io scheduler and the callback runs on the main thread,
					// so the toast and the login can touch the UI. A null employee for a known
					// hash gives the not-found toast.
					EmployeesModel.getByIdFromCacheOrDB(pinToEmployeeId.get(pin)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).forEach(new Action1<EmployeesModel>() {
						@Override
						public void call(EmployeesModel employeesModel) {
							if (employeesModel != null) {
								loginEmployee(employeesModel);
							} else {
								Toast.makeText(PinEntryActivity.this, "PIN not found", Toast.LENGTH_SHORT).show();
								Timber.i("Employee Login PIN invalid. User: #%d", PreferencesUtils.getInstance().getCurrentEmployeeId());
							}
						}
					});
				}
			}
			pinDisplay.setText("");
			pinBuffer.setLength(0);
			if (!pinToEmployeeId.containsKey(pinHMAC256)) {
				trackEvent("pin-screen", "result", "invalid");
			}
		}
	}

	/**
	 * Looks the scanned string up as an employee barcode and logs that employee in. When nothing
	 * is found there is no feedback, and the PIN buffer is left untouched.
	 */
	private void loginByBarcode(final String initialBarcode) {

		EmployeesModel.findByBarcode(initialBarcode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).forEach(new Action1<EmployeesModel>() {
			@Override
			public void call(EmployeesModel employeesModel) {
				if (employeesModel != null) {
					loginEmployee(employeesModel);
				}
			}
		});

	}

	/**
	 * The isFinishing check stops a second login when several asynchronous results arrive after
	 * the first one has already finished the activity. Per-user preferences are initialised for
	 * the current cash register and this employee before the result is set.
	 */
	private void loginEmployee(@NotNull EmployeesModel employeesModel) {
		Timber.i("Employee `%s` logged in with PIN. User #%d", employeesModel.getName(), employeesModel.getId());
		if (!isFinishing()) {
			trackEvent("pin-screen", "result", "ok");
			PreferencesUtils.getInstance().setCurrentEmployeeId(employeesModel.getId());
			PreferencesUtilsUser.initialize(EETApp.getInstance(), PreferencesUtils.getInstance().getCashRegisterId(), employeesModel.getId());
			Intent intent = new Intent();
			if (getIntent().hasExtra(ARG_NEXT_ACTIVITY)) {
				intent.putExtra(ARG_NEXT_ACTIVITY, getIntent().getSerializableExtra(ARG_NEXT_ACTIVITY));
			}
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Requires currentEmployeeId, which is set only after appendDigit found a matching PIN. It
	 * looks for a bitmask-4 shift opened by this employee but not closed by them; finding one
	 * means the employee is already checked in. A SQLException while building the query is only
	 * printed, with no message shown.
	 */
	private void checkIn() {
		try {
			QueryBuilder<ShiftsModel, Long> queryBuilder = ShiftsModel.getDao().queryBuilder();
			Where<ShiftsModel, Long> where = queryBuilder.where();
			where.eq(ShiftsBase._Fields.SHIFT_BITMASK.getFieldName(), 4);
			where.and().eq(ShiftsBase._Fields.ID_EMPLOYEE_OPEN.getFieldName(), currentEmployeeId);
			where.and().ne(ShiftsBase._Fields.ID_EMPLOYEE_CLOSE.getFieldName(), currentEmployeeId);
			OrmLiteRx.queryForFirst(queryBuilder).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).forEach(new Action1<ShiftsModel>() {
				@Override
				public void call(ShiftsModel result) {
					if (result != null) {
						checkinButton.setEnabled(false);
						Toast.makeText(PinEntryActivity.this, "Not signed out", Toast.LENGTH_SHORT).show();
					} else {
						ShiftsModel availData = new ShiftsModel();
						availData.setDateStart(new Date());
						availData.setShiftBitmask(4);
						availData.setIdEmployeeOpen(currentEmployeeId);
						// A close id of 0 keeps the new row matching the ne condition in both
						// queries until checkOut writes this employee's id there.
						availData.setIdEmployeeClose(0L);
						availData.setIdShop(PreferencesUtils.getInstance().getShopId());
						availData.setIdCashRegister(PreferencesUtils.getInstance().getCashRegisterId());

						// The dialog and clearInput run only after the save emits, on the main
						// thread, so the keypad is reset only for a stored check-in.
						availData.save().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).forEach(new Action1<Object>() {
							@Override
							public void call(Object o) {
								AlertDialog.Builder builder = new AlertDialog.Builder(PinEntryActivity.this);
								builder.setTitle(R.string.pref_attendance);
								builder.setMessage(R.string.attendance_checkin);
								builder.setPositiveButton(R.string.ok, null);
								builder.show();
								clearInput();
							}
						});
					}
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Uses the same query as checkIn. With no open shift it disables the button and reports not
	 * signed in; otherwise it closes that shift.
	 */
	private void checkOut() {
		try {
			QueryBuilder<ShiftsModel, Long> queryBuilder = ShiftsModel.getDao().queryBuilder();
			Where<ShiftsModel, Long> where = queryBuilder.where();
			where.eq(ShiftsBase._Fields.SHIFT_BITMASK.getFieldName(), 4);
			where.and().eq(ShiftsBase._Fields.ID_EMPLOYEE_OPEN.getFieldName(), currentEmployeeId);
			where.and().ne(ShiftsBase._Fields.ID_EMPLOYEE_CLOSE.getFieldName(), currentEmployeeId);
			OrmLiteRx.queryForFirst(queryBuilder).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).forEach(new Action1<ShiftsModel>() {
				@Override
				public void call(final ShiftsModel result) {
					if (result == null) {
						checkoutButton.setEnabled(false);
						Toast.makeText(PinEntryActivity.this, "Not signed in", Toast.LENGTH_SHORT).show();
					} else {
						// Writing the employee's own id as the closer makes the row fail the ne
						// condition, so the next checkIn creates a new shift instead of seeing
						// this one.
						result.setIdEmployeeClose(currentEmployeeId);
						result.setDateEnd(new Date());
						result.save().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).forEach(new Action1<Object>() {
							@Override
							public void call(Object o) {
								AlertDialog.Builder builder = new AlertDialog.Builder(PinEntryActivity.this);
								builder.setTitle(R.string.pref_attendance);
								builder.setMessage(R.string.attendance_checkout);
								builder.setPositiveButton(R.string.ok, null);
								builder.show();
								clearInput();
							}
						});
					}
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Timber.tag(TAG);
		if (!isLargeDevice()) {
			hideIcon(true);
		}
		setContentView(R.layout.activity_pin_entry);
		// The keypad buttons provide all input, so the soft keyboard stays hidden and the EditText
		// serves only as the display.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle(R.string.title_activity_pin_entry);

		checkinButton = (Button) findViewById(R.id.button_checkin);
		checkoutButton = (Button) findViewById(R.id.button_checkout);
		signinButton = (Button) findViewById(R.id.button_signin);
		equalButton = (Button) findViewById(R.id.equal);
		digit0Button = (Button) findViewById(R.id.digit0);

		dotButton = (Button) findViewById(R.id.dot);
		digit3Button = (Button) findViewById(R.id.digit3);
		digit2Button = (Button) findViewById(R.id.digit2);
		digit1Button = (Button) findViewById(R.id.digit1);
		digit6Button = (Button) findViewById(R.id.digit6);
		digit5Button = (Button) findViewById(R.id.digit5);
		digit4Button = (Button) findViewById(R.id.digit4);
		digit9Button = (Button) findViewById(R.id.digit9);
		digit8Button = (Button) findViewById(R.id.digit8);
		digit7Button = (Button) findViewById(R.id.digit7);

		pinDisplay = (EditText) findViewById(R.id.editText);
		// The equal button is hidden here but still gets the click listener below, which maps it
		// to verifyPin.
		equalButton.setVisibility(View.INVISIBLE);

		logoutButton = (Button) findViewById(R.id.logout_button);
		// On API 21 and lower, these three buttons get the font and a 14sp text size set in code.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
			logoutButton.setTypeface(FontCache.getNutinoRegular(this));
			logoutButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			checkinButton.setTypeface(FontCache.getNutinoRegular(this));
			checkinButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			checkoutButton.setTypeface(FontCache.getNutinoRegular(this));
			checkoutButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		// A manual logout clears the stored employee and the per-user preferences but keeps this
		// screen open, only hiding the button.
		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Timber.i("Employee Logout. User #%d", PreferencesUtils.getInstance().getCurrentEmployeeId());
				PreferencesUtils.getInstance().setCurrentEmployeeId(null);
				PreferencesUtilsUser.destroy();
				logoutButton.setVisibility(View.GONE);
				trackEvent("pin-screen", "logout");
			}
		});
		if (getIntent().getBooleanExtra(ARG_AUTO_LOGOUT, false)) {
			Timber.i("Employee Logout (automatic). User #%d", PreferencesUtils.getInstance().getCurrentEmployeeId());
			PreferencesUtils.getInstance().setCurrentEmployeeId(null);
			PreferencesUtilsUser.destroy();
			getSupportActionBar().setHomeButtonEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		// The logout button stays visible only while a non-zero employee id is stored.
		if (PreferencesUtils.getInstance().getCurrentEmployeeId() == 0) {
			logoutButton.setVisibility(View.GONE);
		}

		checkinButton.setOnClickListener(this);
		checkoutButton.setOnClickListener(this);
		signinButton.setOnClickListener(this);
		equalButton.setOnClickListener(this);
		dotButton.setOnClickListener(this);
		digit0Button.setOnClickListener(this);
		digit1Button.setOnClickListener(this);
		digit2Button.setOnClickListener(this);
		digit3Button.setOnClickListener(this);
		digit4Button.setOnClickListener(this);
		digit5Button.setOnClickListener(this);
		digit6Button.setOnClickListener(this);
		digit7Button.setOnClickListener(this);
		digit8Button.setOnClickListener(this);
		digit8Button.setOnClickListener(this);
		digit9Button.setOnClickListener(this);

		if (isLargeDevice()) {
			getSupportActionBar().setLogo(R.drawable.ic_perm_identity_white_48dp);
		}


		// Created once here; onResume clears and refills it, so it is never null when digits
		// arrive.
		pinToEmployeeId = new HashMap<>();


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_pin_entry, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Help opens the help screen and finishes this one without calling setResult, so the caller
	 * sees Android's default RESULT_CANCELED. Home cancels explicitly.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_help:
				HelpActivity.startActivity(this, "484032");
				PinEntryActivity.this.finish();
				return true;
			case android.R.id.home:
				setResult(RESULT_CANCELED);
				finish();
				return true;
			case R.id.action_pin_reset:
				GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.pin_reset_title);
				dialog.setButtonPositive(R.string.pin_reset_email);
				dialog.setMessage(R.string.pin_reset_instructions);
				dialog.setOnClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							UpdateBuilder<EmployeesModel, Long> updateBuilder = EmployeesModel.getDao().updateBuilder();
							Where<EmployeesModel, Long> where = updateBuilder.where();
							// new PIN for the admin employee (#1), sent to the account e-mail
							String pinUnhashed = String.format(Locale.ENGLISH, "98%d", new SecureRandom().nextInt(8999) + 1000);
							String pinHashed = SimpleUtils.calculateHMAC256(PreferencesUtils.getInstance().getGlobalCustomerIdAsString(), pinUnhashed);

							// The map is updated before the database write, so the new PIN works
							// on this screen at once, even if the update below fails.
							pinToEmployeeId.put(pinHashed, 1L);
							String report = "PIN: " + pinUnhashed;
							try {
								where.eq("_id", 1L);
								// Sets pin_hash on the employee row with _id 1. It runs
								// synchronously inside the dialog callback, and a failure is only
								// reported to trackException; the e-mail below is still sent.
								updateBuilder.updateColumnValue("pin_hash", pinHashed);
								updateBuilder.update();
							} catch (SQLException e) {
								EETApp.getInstance().trackException(e);
							}
							// Sends the plain PIN to the account e-mail. "Done!" is shown only
							// when a response arrives on the main thread.
							PdfEmailUtils.sendEmail(PreferencesUtils.getInstance().getUserEmail(), getString(R.string.email_pin_reset_subject),
									report, null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
									forEach(new Action1<ApiStatusResponse>() {
										@Override
										public void call(ApiStatusResponse apiStatusResponse) {
											Toast.makeText(PinEntryActivity.this, "Done!", Toast.LENGTH_SHORT).show();
										}
									});

						}
					}
				});
				dialog.show(getSupportFragmentManager(), "pin-reset");
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Clearing the map first means employees removed or hidden since the last resume stop
		// matching.
		pinToEmployeeId.clear();
		pinBuffer = new StringBuffer();
		// observeOn comes before flatMap, so the flatMap function, including the blocking save
		// below, runs on the main thread.
		OrmLiteRx.queryForAll(EmployeesModel.getDao()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<List<EmployeesModel>, Observable<EmployeesModel>>() {
			@Override
			public Observable<EmployeesModel> call(List<EmployeesModel> employeesModels) {
				// With an empty employee table, an Admin with id 1, every permission bit set, and
				// PIN "0000" is created and saved, so the keypad always has at least one usable
				// PIN.
				if (employeesModels.size() == 0) {
					EmployeesModel employeesModel = new EmployeesModel();
					employeesModel.setId(1L);
					employeesModel.setEmail(PreferencesUtils.getInstance().getUserEmail());
					employeesModel.setName("Admin");
					employeesModel.setVisible(true);
					employeesModel.setSynced(true);
					employeesModel.setPermBitmask(Integer.MAX_VALUE);
					employeesModel.setPinRequire(false);
					employeesModel.setPinUnhashed("0000");
					try {
						employeesModel.saveBlockingThrowable();
					} catch (SQLException ex) {
						Timber.e(ex, "Error");
					}
					CacheUtil.getInstance().clear();
					// Adding the new admin to the same list puts its hash in the map during this
					// pass without a second query.
					employeesModels.add(employeesModel);
				}
				return Observable.from(employeesModels);
			}
		}).doOnCompleted(new Action0() {
			@Override
			public void call() {
			}
		}).forEach(new Action1<EmployeesModel>() {
			@Override
			public void call(EmployeesModel employeesModel) {

				// Hidden employees are left out of the map, so their PINs fall into the no-match
				// path in appendDigit.
				if (employeesModel.isVisible()) {
					pinToEmployeeId.put(employeesModel.getPinHash(), employeesModel.getId());
				} else {
					Timber.i("Employee #%d (%s) is not visible", employeesModel.getId(), employeesModel.getName());
				}
			}
		});


	}

	@Override
	public void onStart() {
		super.onStart();
		Timber.i("PINEntryActivity started. User: #%d", PreferencesUtils.getInstance().getCurrentEmployeeId());
		// A new dispatcher is made on every start and its subscription is handed to
		// addSubscription. dispatchKeyEvent uses whichever instance is current.
		keyDispatcher = new KeyDispatcher();
		final Subscription keyEmitter = keyDispatcher.getEvents().filter(new Func1<String, Boolean>() {
			@Override
			public Boolean call(String s) {
				// Empty emissions are dropped so that loginByBarcode never searches with an empty
				// barcode.
				return !TextUtils.isEmpty(s);
			}
		}).subscribe(new Action1<String>() {
			@Override
			public void call(String s) {
				loginByBarcode(s);
			}
		});
		addSubscription(keyEmitter);
	}

	/**
	 * Resets the buffer, the display and the attendance state together, so the buttons cannot act
	 * for an employee whose PIN is no longer shown.
	 */
	private void clearInput() {
		pinBuffer.setLength(0);
		pinDisplay.setText(pinBuffer.toString());
		checkinButton.setEnabled(false);
		checkoutButton.setEnabled(false);
		currentEmployeeId = null;
	}

	/**
	 * Hashes the whole buffer after every digit. Typing 1,2,3,4 hashes "1", "12", "123" and "1234"
	 * in turn, and the first match wins. If one employee's PIN is "12", typing 1 then 2 selects
	 * that employee before "1234" can be reached. Without a match, the buttons are disabled and
	 * the employee is cleared.
	 */
	private void appendDigit(int digit) {
		pinBuffer.append(String.format(Locale.ENGLISH, "%d", digit));
		pinDisplay.setText(pinBuffer.toString());
		String searchingPin = SimpleUtils.calculateHMAC256(PreferencesUtils.getInstance().getGlobalCustomerIdAsString(), pinBuffer.toString());
		for (String pin : pinToEmployeeId.keySet()) {
			if (searchingPin.equals(pin)) {
				this.currentEmployeeId = pinToEmployeeId.get(searchingPin);
				// With attendance enabled and a non-zero id, the screen waits for check-in or
				// check-out. Otherwise verifyPin logs the employee in on the spot, with no sign-in
				// press needed.
				if (PreferencesUtils.getInstance().isFeatureAttendance() && !currentEmployeeId.equals(0L)) {
					checkinButton.setEnabled(true);
					checkoutButton.setEnabled(true);
				} else {
					verifyPin();
				}
				return;
			}
		}
		checkinButton.setEnabled(false);
		checkoutButton.setEnabled(false);
		this.currentEmployeeId = null;
	}

	/**
	 * The dot key clears input. Equal and sign-in both call verifyPin, which on a non-matching
	 * buffer only clears it and tracks the invalid event.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_checkin:
				checkIn();
				break;
			case R.id.button_checkout:
				checkOut();
				break;
			case R.id.button_signin:
				verifyPin();
				break;
			case R.id.dot:
				clearInput();
				break;
			case R.id.equal:
				verifyPin();
				break;
			case R.id.digit0:
				appendDigit(0);
				break;
			case R.id.digit1:
				appendDigit(1);
				break;
			case R.id.digit2:
				appendDigit(2);
				break;
			case R.id.digit3:
				appendDigit(3);
				break;
			case R.id.digit4:
				appendDigit(4);
				break;
			case R.id.digit5:
				appendDigit(5);
				break;
			case R.id.digit6:
				appendDigit(6);
				break;
			case R.id.digit7:
				appendDigit(7);
				break;
			case R.id.digit8:
				appendDigit(8);
				break;
			case R.id.digit9:
				appendDigit(9);
				break;
		}
	}

	/**
	 * With auto logout set, back, and escape through dispatchKeyEvent, do nothing, so leaving
	 * requires a login.
	 */
	@Override
	public void onBackPressed() {
		if (getIntent().getBooleanExtra(ARG_AUTO_LOGOUT, false)) {
			return;
		}
		super.onBackPressed();
	}
}
