/*
 * Builds and submits one EET registration by hand, outside the normal payment flow. onCreate binds
 * the form, fills the taxpayer, shop and register identifiers and the invoice number from
 * PreferencesUtils, creates dateFormat and wires two date pickers. The validate and send buttons
 * call submitFiscalization with overeni true or false. That method builds an EetRegisterRequest,
 * posts its SOAP text on a background thread, and turns the reply into either a FIK success dialog
 * or an error dialog. submitFiscalization needs onCreate to have run first, because it reads the
 * bound views and dateFormat.
 */
package com.valnedex.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.valnedex.android.rest.EETResponseBody;
import com.valnedex.android.rest.EETResponseEnvelope;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.EETResponse;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.ui.fragments.PaymentDetailCashFragment;
import com.valnedex.android.utils.FileUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import calnovan.lite.EetRegisterRequest;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class EETCustomActivity extends AbstractActivity {

	public static final String logTag = EETCustomActivity.class.getSimpleName();

	/**
	 * Form inputs bound in onCreate; submitFiscalization reads their text every time it is called.
	 */
	public EditText dicField;
	public EditText shopIdField;
	public EditText posIdField;
	public EditText invoiceNumberField;

	public EditText totalAmountField;
	public EditText nonTaxableField;

	/**
	 * Tax amounts; each one goes into the request only when its parsed value is non-null.
	 */
	public EditText dan1Field;
	public EditText dan2Field;
	public EditText dan3Field;

	public EditText baseDan1Field;
	public EditText baseDan2Field;
	public EditText baseDan3Field;

	public EditText usedGoods1Field;
	/**
	 * The second used-goods amount, read the same way as usedGoods1Field.
	 */
	public EditText pouzite2Field;

	/**
	 * Both date fields hold text in the dateFormat pattern; submitFiscalization parses that text
	 * and ignores the Calendar tag the pickers also store.
	 */
	public EditText dateSendField;
	public EditText dateTrzbyField;

	public ImageButton dateSendButton;
	public ImageButton dateTrzbyButton;
	public Button eetValidateButton;
	public Button eetSendButton;

	/**
	 * Pattern "yyyy/MM/dd HH:mm", built in onCreate. It drops seconds, so a parsed date always has
	 * zero seconds.
	 */
	public SimpleDateFormat dateFormat;

	/**
	 * Runs on the UI thread from onButtonClick. Failures before the network call, such as a
	 * ParseException from malformed date text, are thrown to the caller. Failures after it are
	 * handled inside the Rx chain.
	 */
	public final void submitFiscalization(boolean overeni) throws Exception {
		// Empty date fields get the current time before parsing, so an empty field never fails to
		// parse; only malformed text throws.
		if (TextUtils.isEmpty(dateTrzbyField.getText().toString())) {
			dateTrzbyField.setText(dateFormat.format(new Date()));
		}

		if (TextUtils.isEmpty(dateSendField.getText().toString())) {
			dateSendField.setText(dateFormat.format(new Date()));
		}

		// DIC is the only field checked here. If it is empty the method returns before any network
		// call, but the dates filled in above stay in their fields.
		if (TextUtils.isEmpty(dicField.getText().toString())) {
			dicField.setError(getString(R.string.error_invalid_input));
			return;
		}

		Date dateTrzby = dateFormat.parse(dateTrzbyField.getText().toString());
		Date dateSend = dateFormat.parse(dateSendField.getText().toString());
		// Parsed with null as the second argument, like the optional amounts below.
		Double totalAmount = SimpleUtils.parseAsDouble(totalAmountField, null);

		// The sequence number is the invoice field with "X-" in front, so "42" becomes "X-42". The
		// PKCS12 certificate file is chosen by the cash register id, and its password comes from
		// preferences.
		EetRegisterRequest.Builder builder = EetRegisterRequest.builder()
		.dic_popl(dicField.getText().toString())
		.id_provoz(shopIdField.getText().toString())
		.id_pokl(posIdField.getText().toString())
		.porad_cis("X-" + invoiceNumberField.getText().toString())
		.dat_trzby(dateTrzby)
		.dat_odesl(dateSend)
		.uuid_zpravy(SimpleUtils.generateUUIDwithAppVersion())
		.celk_trzba(totalAmount)
		.overeni(overeni)
		.rezim(PreferencesUtils.getInstance().getEETRezim())
		.pkcs12(FileUtils.getCertificateFileString(this, null, PreferencesUtils.getInstance().getCashRegisterId()))
		.pkcs12password(PreferencesUtils.getInstance().getCertPassword(PreferencesUtils._Fields.EET_PASSWORD));

		// Each optional amount below is set on the builder only when the parse result is non-null;
		// otherwise the builder keeps its own state for that field.
		Double dan1Amount = SimpleUtils.parseAsDouble(dan1Field, null);
		Double dan2Amount = SimpleUtils.parseAsDouble(dan2Field, null);
		Double dan3Amount = SimpleUtils.parseAsDouble(dan3Field, null);
		Double baseDan1Amount = SimpleUtils.parseAsDouble(baseDan1Field, null);
		Double baseDan2Amount = SimpleUtils.parseAsDouble(baseDan2Field, null);
		Double baseDan3Amount = SimpleUtils.parseAsDouble(baseDan3Field, null);
		Double usedGoods1Amount = SimpleUtils.parseAsDouble(usedGoods1Field, null);
		Double usedGoods2Amount = SimpleUtils.parseAsDouble(pouzite2Field, null);

		if (dan1Amount != null) {
			builder.dan1(dan1Amount);
		}

		if (dan2Amount != null) {
			builder.dan2(dan2Amount);
		}

		if (dan3Amount != null) {
			builder.dan3(dan3Amount);
		}

		if (baseDan1Amount != null) {
			builder.zakl_dan1(baseDan1Amount);
		}

		if (baseDan2Amount != null) {
			builder.zakl_dan2(baseDan2Amount);
		}

		if (baseDan3Amount != null) {
			builder.zakl_dan3(baseDan3Amount);
		}

		if (usedGoods1Amount != null) {
			builder.pouzit_zboz1(usedGoods1Amount);
		}

		if (usedGoods2Amount != null) {
			builder.pouzit_zboz2(usedGoods2Amount);
		}

		// Unlike the amounts above, this one is gated on non-empty text rather than on a non-null
		// parse result.
		if (!TextUtils.isEmpty(nonTaxableField.getText().toString())) {
			builder.zakl_nepodl_dph(SimpleUtils.parseAsDouble(nonTaxableField, null));
		}

		EetRegisterRequest regRequest = builder.build();

		String soapRequestContent = regRequest.generateSoapRequest();

		// The generated SOAP envelope is sent unchanged as a text/xml body.
		RequestBody requestBody = RequestBody.create(MediaType.parse("text/xml"), soapRequestContent);

		// Shown before the call starts. Every handler below that dismisses it posts through
		// runOnUiThread, because the callbacks run on the background thread.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.show();

		// The call runs on a new thread and times out after 15 seconds. Nothing is sent until
		// forEach subscribes at the end of the chain.
		RestClient.get().getEETService().fiscalize(requestBody)
		.subscribeOn(Schedulers.newThread())
		.timeout(15, TimeUnit.SECONDS)
		.onErrorResumeNext(new Func1<Throwable, Observable<? extends Response<EETResponseEnvelope>>>() {
			// Catches transport and timeout errors. It only logs and dismisses the progress
			// dialog, then completes empty, so the user gets no error dialog for these.
			@Override
			public Observable<? extends Response<EETResponseEnvelope>> call(Throwable throwable) {
				Timber.e(throwable, "Custom EET Error");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
					}
				});
				return Observable.empty();
			}

		})
		.flatMap(new Func1<Response<EETResponseEnvelope>, Observable<EETResponse>>() {
			@Override
			public Observable<EETResponse> call(Response<EETResponseEnvelope> response) {

				// Reached only if the Observable emits null; the null is passed on downstream.
				if (response == null) {
					return Observable.just(null);
				}
				// The envelope body holds the parsed EET data. A null body means the reply could
				// not be mapped, which gives UNPARSED_DATA.
				EETResponseBody eetBody = response.body().body;
				if (eetBody != null) {
					EETResponse eetResponse = eetBody.data;
					final EETResponse.EETError error = eetResponse.error;
					if (error != null) {
						Timber.w("Fiscal: Got Error Response: " + error.toString());
						// Code 0 is accepted only together with a confirmation
						if (error.kod == 0 && eetResponse.confirmation != null) {
							return Observable.just(eetResponse);
						} else if (error.kod == 0 && eetResponse.varovani == null && eetResponse.confirmation == null) {
							return Observable.error(new PaymentDetailCashFragment.EETException(PaymentDetailCashFragment.EETException.OVERENI_SUCCESS, eetResponse.error.message));
						} else if (error.kod == 0 && eetResponse.varovani != null && eetResponse.confirmation == null) {
							return Observable.error(new PaymentDetailCashFragment.EETException(PaymentDetailCashFragment.EETException.RESPONSE_VAROVANI, "Varovani: #" + eetResponse.varovani.kod_varov + " (" + eetResponse.varovani.varovani + ")"));
						}

						// Any non-zero code is passed through with the server's own code and
						// message.
						return Observable.error(new PaymentDetailCashFragment.EETException(eetResponse.error.kod, eetResponse.error.message));
					}
					else if (eetResponse.confirmation != null) {
						return Observable.just(eetResponse);
					} else {
						return Observable.error(new PaymentDetailCashFragment.EETException(1001, "Unsupported response content"));
					}
				} else {
					return Observable.error(new PaymentDetailCashFragment.EETException(PaymentDetailCashFragment.EETException.UNPARSED_DATA));
				}
			}

		})
		.onErrorResumeNext(new Func1<Throwable, Observable<? extends EETResponse>>() {
			// Handles the exceptions created in flatMap. An EETException is shown as "#code ~
			// message", so code 5 with message "x" reads "#5 ~ x". Any other throwable is only
			// logged.
			@Override
			public Observable<? extends EETResponse> call(Throwable e) {
				Timber.e(e, "Custom EET Error");

				if (e instanceof PaymentDetailCashFragment.EETException) {
					PaymentDetailCashFragment.EETException eetException = (PaymentDetailCashFragment.EETException) e;
					final GenericMessageFragmentDialog eetErrorDialog = GenericMessageFragmentDialog.newInstance(R.string.error_eet);
					eetErrorDialog.setMessage("#" + eetException.getErrorCode() + " ~ " + eetException.getErrorMessage());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							eetErrorDialog.show(getSupportFragmentManager(), "eet-custom-error-2");
						}
					});

					// A passed verification enables the send button, so a validate round trip can
					// precede sending.
					if (eetException.getErrorCode() == PaymentDetailCashFragment.EETException.OVERENI_SUCCESS) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								eetSendButton.setEnabled(true);
							}
						});
					}
				}

				// Dismisses the progress dialog for EET and other errors alike, then completes
				// empty so forEach is not called.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
					}
				});

				return Observable.empty();
			}

		})
		.forEach(new Action1<EETResponse>() {
			// Called once for each accepted response, on the background thread. It dismisses the
			// progress dialog and shows the FIK from the confirmation, which flatMap made sure
			// exists, before tracking the success event.
			@Override
			public void call(final EETResponse response) {
				Timber.d(response.toString());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.eet_mode_regular);
						dialog.setMessage("Hotovo FIK " + response.confirmation.fik);
						dialog.show(getSupportFragmentManager(), "eet-custom-success");

						trackEvent("eet-custom", "eet-send", "success");
					}
				});
			}
		});
	}

	/**
	 * The double-click guard drops repeated taps. Both branches catch only synchronous failures
	 * from building the request, such as a date parse or certificate load, and show the exception
	 * message in a dialog.
	 */
	public void onButtonClick(View view) {
		if (isDoubleClickIntercepted(view)) return;

		if (view.getId() == R.id.eet_validate_button) {
			try {
				submitFiscalization(true);
			} catch (Exception e) {
				GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.error_eet);
				dialog.setMessage(e.getMessage());
				dialog.show(getSupportFragmentManager(), "eet-custom-error");
			}
		} else if (view.getId() == R.id.eet_send_button) {
			try {
				submitFiscalization(false);
			} catch (Exception e) {
				GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.error_eet);
				dialog.setMessage(e.getMessage());
				dialog.show(getSupportFragmentManager(), "eet-custom-error");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Timber.tag(logTag);

		// The layout must be set before the findViewById calls below, or they would return null.
		setContentView(R.layout.activity_eet_custom);
		Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(myToolbar);
		myToolbar.setBackgroundColor(PreferencesUtils.getInstance().getPosColor(this));

		dicField = (EditText)findViewById(R.id.field_dic);
		shopIdField = (EditText)findViewById(R.id.field_id_provoz);
		posIdField = (EditText)findViewById(R.id.field_id_pokl);
		invoiceNumberField = (EditText)findViewById(R.id.field_poradove_cislo);
		totalAmountField = (EditText)findViewById(R.id.field_celk_trzba);
		nonTaxableField = (EditText)findViewById(R.id.field_nepodleha_dph);
		dan1Field = (EditText)findViewById(R.id.field_dan1);
		dan2Field = (EditText)findViewById(R.id.field_dan2);
		dan3Field = (EditText)findViewById(R.id.field_dan3);
		baseDan1Field = (EditText)findViewById(R.id.field_zakl_dan1);
		baseDan2Field = (EditText)findViewById(R.id.field_zakl_dan2);
		baseDan3Field = (EditText)findViewById(R.id.field_zakl_dan3);
		usedGoods1Field = (EditText)findViewById(R.id.field_pouzite1);
		pouzite2Field = (EditText)findViewById(R.id.field_pouzite2);
		dateSendField = (EditText)findViewById(R.id.field_date_send);
		dateTrzbyField = (EditText)findViewById(R.id.field_date_trzby);
		dateSendButton = (ImageButton)findViewById(R.id.button_date_send);
		dateTrzbyButton = (ImageButton)findViewById(R.id.button_date_trzba);
		eetValidateButton = (Button)findViewById(R.id.eet_validate_button);
		eetSendButton = (Button)findViewById(R.id.eet_send_button);

		dicField.setText(PreferencesUtils.getInstance().getEETDic());
		shopIdField.setText(PreferencesUtils.getInstance().getEETShopId());
		posIdField.setText(PreferencesUtils.getInstance().getEETPosId());

		getSupportActionBar().setTitle("Ruční EET");
		// Fills the invoice field with the next invoice number from preferences, formatted as a
		// plain decimal.
		invoiceNumberField.setText(String.format("%d", PreferencesUtils.getInstance().getNextInvoiceNumberWithoutInc()));

		// Must be created before any submit, since submitFiscalization formats and parses with it.
		dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

		// Captured once, so both pickers open on the date the activity was created, not the date
		// of the click.
		final Calendar now = Calendar.getInstance();
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		dateSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year, int month, int day) {
						// Starts from the current time and replaces only the year, month and day,
						// so the hour and minute shown are those of the moment the date is picked.
						Calendar selected = Calendar.getInstance();
						selected.set(Calendar.YEAR, year);
						selected.set(Calendar.MONTH, month);
						selected.set(Calendar.DAY_OF_MONTH, day);
						selected.set(Calendar.SECOND, 0);
						selected.set(Calendar.MILLISECOND, 0);

						dateSendField.setText(dateFormat.format(selected.getTime()));
						// Stores a copy of the Calendar as the view tag; submission uses the text,
						// not this tag.
						dateSendField.setTag(selected.clone());
					}
				};

				DatePickerDialog dialog = new DatePickerDialog(
					EETCustomActivity.this,
					callBack,
					now.get(Calendar.YEAR),
					now.get(Calendar.MONTH),
					now.get(Calendar.DAY_OF_MONTH)
				);
				dialog.show();
			}
		});

		// Same as the send-date picker, but it writes the sale date field.
		dateTrzbyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year, int month, int day) {
						Calendar selected = Calendar.getInstance();
						selected.set(Calendar.YEAR, year);
						selected.set(Calendar.MONTH, month);
						selected.set(Calendar.DAY_OF_MONTH, day);
						selected.set(Calendar.SECOND, 0);
						selected.set(Calendar.MILLISECOND, 0);

						dateTrzbyField.setText(dateFormat.format(selected.getTime()));
						dateTrzbyField.setTag(selected.clone());
					}
				};

				DatePickerDialog dialog = new DatePickerDialog(
					EETCustomActivity.this,
					callBack,
					now.get(Calendar.YEAR),
					now.get(Calendar.MONTH),
					now.get(Calendar.DAY_OF_MONTH)
				);
				dialog.show();
			}
		});

	}

}
