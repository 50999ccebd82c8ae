/*
 * Takes one order from screen setup to a paid, saved record. onCreate reads the order id, payment
 * option and optional order copy from the arguments, and onCreateView binds the widgets. onStart
 * then loads the order, from OrderEngine when the ids match or else from the database, and
 * populateView fills the totals and wires the discount, QR and account checks. The pay button runs
 * processPayment, which picks a card terminal, wallet app, Slovak fiscal flow or a direct
 * fiscalize; fiscalize's Boolean feeds save(), which writes transactions, the fiscal record, the
 * order lines and the order, then requests a sync. Printer, EET and external-app outcomes come
 * back as EventBus events or result methods, and most of them close the activity with RESULT_OK.
 */
package com.valnedex.android.ui.fragments;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ch.hsr.geohash.GeoHash;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.OrderService;
import com.valnedex.android.accessories.PaymentException;
import com.valnedex.android.accessories.sonet.ECR2CardServiceResponse;
import com.valnedex.android.accessories.sonet.ECR2Response;
import com.valnedex.android.accessories.sonet.SonetIntegrationHelper;
import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.app.Loader;
import com.valnedex.android.asynctasks.MonetCallback;
import com.valnedex.android.asynctasks.PrintTask;
import com.valnedex.android.events.LogEvent;
import com.valnedex.android.events.PrintErrorEvent;
import com.valnedex.android.events.PrinterStatus;
import com.valnedex.android.events.TrackStatsEvent;
import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.FiscalModel;
import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.StockHistoryModel;
import com.valnedex.android.models.TransactionsModel;
import com.valnedex.android.print.PrintException;
import com.valnedex.android.print.PrintStringBuilder;
import com.valnedex.android.print.PrintTypeEnum;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.print.SatomarPrintBuilder;
import com.valnedex.android.rest.EETResponseEnvelope;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiAccountBalanceResponse;
import com.valnedex.android.rest.models.EETResponse;
import com.valnedex.android.sync.FikAuthenticator;
import com.valnedex.android.ui.activities.AbstractActivity;
import com.valnedex.android.ui.activities.CustomerActivity;
import com.valnedex.android.ui.activities.FileUploadActivity;
import com.valnedex.android.ui.activities.PaymentDetailActivity;
import com.valnedex.android.ui.activities.PaymentListActivity;
import com.valnedex.android.ui.activities.ReceiptShareActivity;
import com.valnedex.android.ui.activities.RegistrationActivity;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.ui.dialogs.PermissionsNoticeDialog;
import com.valnedex.android.ui.dialogs.QRDisplayDialog;
import com.valnedex.android.ui.dialogs.SonetPaymentDialog;
import com.valnedex.android.utils.FileUtils;
import com.valnedex.android.utils.FontCache;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.QRGenerator;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.android.utils.UnitNameLookuper;
import com.valnedex.android.views.PaymentCombineView;
import com.valnedex.pos.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.j256.ormlite.dao.Dao;
import com.mypos.smartsdk.Currency;
import com.mypos.smartsdk.MyPOSAPI;
import com.mypos.smartsdk.MyPOSPayment;
import com.quarovel.device.CashDrawer;
import com.squareup.picasso.Picasso;
import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.fenvevo.merchant.reader.api.SumUpPayment;
import com.fenvevo.merchant.reader.models.TransactionInfo;

import cz.jalrato.helpers.PPEKKLauncherHelpers;
import cz.obroria.blueterm.v1.MonetBTAPI;
import cz.obroria.blueterm.v1.TransactionCommand;
import cz.obroria.blueterm.v1.TransactionIn;
import cz.obroria.blueterm.v1.TransactionOut;
import cz.obroria.blueterm.xprotocol.TicketType;

import daldenor.receipt.ItemCType;
import daldenor.receipt.ItemTypeType;
import daldenor.receipt.ReceiptDataCType;
import daldenor.receipt.ReceiptTypeType;
import daldenor.receipt.RegisterReceiptRequest;
import daldenor.receipt.RegisterReceiptRequestHeaderCType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import calnovan.lite.EetRegisterRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import sk.solnevik.communicationservice.api.LdmClient;

import timber.log.Timber;

/**
 * Payment screen for one order: shows the totals, takes the payment through the selected option
 * (cash, card terminals, wallets), fiscalizes it (Czech EET or Slovak daldeNor) and saves the order
 * with its transactions. Order amounts are integers in thousandths of the currency unit, so 125500
 * is shown as 125.50.
 */
public class PaymentDetailCashFragment extends AbstractTrackableFragment implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/* ==============================================================================================
	 * Variables
	 * ==============================================================================================
	 */

	public static final String TAG = PaymentDetailCashFragment.class.getSimpleName();

	/**
	 * Same value that showValidatedNotification passes to notify, so a repeated validation notice
	 * replaces the earlier one instead of stacking.
	 */
	public static final int NOTIFICATION = R.string.eet_notificaton_validated;

	/**
	 * Order being paid. onCreate sets it from the arguments, and onStart replaces it with the
	 * OrderEngine instance or a fresh database load. Nearly every method reads it, so code running
	 * before onStart finishes may see the argument copy or null.
	 */
	public OrdersModel order;
	public GoogleApiClient googleApiClient;
	public Location lastLocation;
	public LocationManager locationManager;
	public LocationListener locationListener;
	public NumberFormat priceFormat;
	public TextView noteView;
	public Button printButton;
	public Button payButton;
	/**
	 * Total to charge, in thousandths. It stays 0 until populateView copies getTotalPaidReal, and
	 * the discount field lowers it. save() records it as the transaction amount, and the
	 * received-field watcher subtracts it to show change.
	 */
	public int amountToPay;
	public TableRow dphRow;
	/**
	 * Limit in whole currency units, read once from preferences. populateView compares it with the
	 * tax-inclusive total divided by 1000 and blocks payment above it.
	 */
	public double maxCharged;
	public Switch eetDisableSwitch;

	public NotificationManager notificationManager;

	public TextView totalReturnView;
	public EditText receivedField;

	/**
	 * Becomes false only when onCreateView finds no order printer. It decides whether the print
	 * button gets a listener and whether a SumUp approval prints or only saves.
	 */
	public boolean printAvailable = true;

	/**
	 * Id from the "order_id" argument. onStart compares it with the OrderEngine order, and the
	 * cancel-receipt menu and the daldeNor result record use it.
	 */
	public Long orderId;

	/**
	 * Extra text handed to PrintTask together with the receipt. payWithMonet and
	 * reverseMonetTransaction fill it with the terminal's output buffer, so a later printReceipt
	 * prints that text as well.
	 */
	public String printText;
	/**
	 * Option chosen on the payment list. Its id selects the provider flow and is written onto the
	 * order, its lines and its transactions. onStart and setSonetEcrResult may rewrite the id to
	 * 255.
	 */
	public PaymentListActivity.PaymentOption paymentOption;

	/**
	 * Tip in whole currency units, copied from the order in populateView or taken from the tip
	 * dialog. Only the SumUp checkout sends it.
	 */
	public double tipAmount = 0d;
	public Switch printQrSwitch;

	public FileOutputStream logStream;

	public ProgressBar accountProgress;
	public ViewGroup customerAccountLayout;
	public ImageButton accountChooseButton;
	public CustomersModel customer;
	/**
	 * Reference returned by a terminal or payment app. Every transaction that save() creates
	 * copies it when it is set.
	 */
	public String transactionCode;
	/**
	 * Splits the total between payment types for option 250. getPaymentCombine maps a payment id
	 * to an amount in whole units.
	 */
	public PaymentCombineView paymentCombineView;
	public ImageButton moreButton;
	/**
	 * Built once by prepareEetRequest and reused after that, so a repeated fiscalize sends the
	 * same message, sale time and security codes.
	 */
	public EetRegisterRequest eetRequest;
	/**
	 * Customer e-mail loaded asynchronously in populateView. openSumupPayment passes it to the
	 * checkout when it is not empty.
	 */
	public String receiptEmail;
	/**
	 * Callback of the current Monet transaction. reverseMonetTransaction reuses it, so a reversal
	 * depends on payWithMonet having created it.
	 */
	public MonetCallback monetCallback;

	/* ==============================================================================================
	 * EET Exceptions
	 * ==============================================================================================
	 */

	public static class EETException extends Exception {

		/**
		 * Holds either one of the local constants below or the kod value copied from an EET error
		 * response. onEventMainThread(EETException) branches on it.
		 */
		public final int code;
		public final String message;

		/**
		 * Local codes sit between 1002 and 1009. fiscalize also raises 1001 inline for a body with
		 * neither an error nor a confirmation. OVERENI_SUCCESS marks a reply whose error code is 0
		 * and which has nothing else, shown as a passed test.
		 */
		public static final int RESPONSE_VAROVANI = 1003;
		public static final int UNKNOWN_SERVICE = 1004;
		public static final int UNKNOWN_CONNECTION_ERROR = 1005;
		public static final int UNKNOWN_HOST = 1006;
		public static final int TIMEOUT = 1007;
		public static final int OVERENI_SUCCESS = 1009;
		public static final int UNPARSED_DATA = 1002;

		/**
		 * Code-only form, used for unparsed responses. getErrorMessage then returns null.
		 */
		public EETException(int _code) {
			super();

			code = _code;
			message = null;
		}

		public EETException(int _code, String _message) {
			super();
			code = _code;
			message = _message;
		}

		public int getErrorCode() {
			return code;
		}

		public String getErrorMessage() {
			return message;
		}
	}

	public interface OnOrderSaved {
		void onSave();
	}

	/* ==============================================================================================
	 * Methods - EET & Fiscal
	 * ==============================================================================================
	 */

	public final Observable<Boolean> fiscalize() {
		// ########################################################
		// Check fiscal
		if (!PreferencesUtils.getInstance().isFiscalCzechEnabled()) {
			// fiscalize emits true only when the EET server returned a FIK or when simplified
			// mode stored the fiscal record. Every skip or failure emits false. Errors never reach
			// the subscriber: they are posted on the EventBus as EETException and turned into
			// false, so callers always go on to save().
			Timber.i("Fiscal: Skipping");
			// Each skip branch stamps the order with the epoch Date(0) instead of leaving it null.
			// save() only copies a fiscal date when the order's date is null, so this marker stays
			// on the order.
			order.setDateFiscalized(new Date(0));
			return Observable.just(false);
		}

		// ########################################################
		// Check eet debug
		if (eetDisableSwitch.isChecked()) {
			Timber.i("Fiscal: Disabled");
			order.setDateFiscalized(new Date(0));
			if (PreferencesUtils.getInstance().isEETSkipNumbering()) {
				// With numbering skipped, the invoice number is built from the current time as
				// two-digit year, day of year, hour and minute. The largest possible value,
				// 993662359, still fits in an int, so parseInt cannot overflow.
				SimpleDateFormat sdf = new SimpleDateFormat("yyDDDHHmm", Locale.ENGLISH);
				order.setInvoiceNumber(Integer.parseInt(sdf.format(new Date())));
			}

			return Observable.just(false);
		}

		// ########################################################
		// Check time limit
		if (new Date().getTime() < PreferencesUtils.getInstance().getEETLimitTimestamp()) {
			// Until the stored limit timestamp passes, every payment skips sending.
			Timber.i("Fiscal: Time limit");
			order.setDateFiscalized(new Date(0));
			return Observable.just(false);
		}

		// ########################################################
		// Check amount
		if (order.getTotalPaidReal() == 0) {
			// A total of exactly 0 is never sent. Negative totals such as refunds still continue.
			Timber.i("Fiscal: Value of 0");
			order.setDateFiscalized(new Date(0));
			return Observable.just(false);
		}

		// ########################################################
		// Check payment
		if (!paymentOption.isFiscalSupported()) {
			// Options whose isFiscalSupported is false are recorded as not fiscalized.
			Timber.i("Fiscal: Write-off");
			order.setDateFiscalized(new Date(0));
			return Observable.just(false);
		}

		// ########################################################
		prepareEetRequest();
		// prepareEetRequest catches its own exceptions and toasts them. A null __fiscal afterwards
		// means the request could not be built, so nothing is sent.
		if (order.__fiscal == null) {
			return Observable.just(false);
		}

		// ########################################################
		// Mark as unsynced
		order.__fiscal.setSynced(false);

		// In simplified mode the record is only stored locally, the server is not called, and the
		// stream reports true once the save emits.
		if (PreferencesUtils.getInstance().isEETZjednodusenyRezim()) {
			Timber.i("Fiscal: Zjednoduseny rezim");

			return order.__fiscal.save()
					.flatMap(new Func1<Dao.CreateOrUpdateStatus, Observable<Boolean>>() {
						@Override
						public Observable<Boolean> call(Dao.CreateOrUpdateStatus createOrUpdateStatus) {
							return Observable.just(true);
						}
					});
		}

		// The record, with its attempt time and unsynced flag, is saved first. The SOAP request is
		// built only after that save emits, so a failed send still leaves a stored, unsynced
		// record.
		order.__fiscal.setDateLastAttemt(new Date());
		return order.__fiscal.save().flatMap(new Func1<Dao.CreateOrUpdateStatus, Observable<Response<EETResponseEnvelope>>>() {
			@Override
			public Observable<Response<EETResponseEnvelope>> call(Dao.CreateOrUpdateStatus createOrUpdateStatus) {
				// Generate requestContent
				final String soapRequest = eetRequest.generateSoapRequest();

				// With logging on, the SOAP body is copied to the cache directory as eet.<message
				// uuid>.request.xml. A write failure is only logged and does not stop the send.
				if (PreferencesUtils.getInstance().isRemoteOrLocalLogging()) {
					Timber.d("BKP: " + eetRequest.formatBkp() + " " + eetRequest.getDat_trzby());

					try {
						final FileOutputStream bkpRequestFile = new FileOutputStream(new File(getActivity().getCacheDir(), "eet." + eetRequest.getUuid_zpravy() + ".request.xml"));
						bkpRequestFile.write(soapRequest.getBytes());
						bkpRequestFile.close();
					} catch (Exception e) {
						Timber.e(e, "Writing file error");
					}
				}

				// Every request body is also posted on the EventBus as a LogEvent before sending.
				EventBus.getDefault().post(new LogEvent(TAG, soapRequest));

				final RequestBody requestContent = RequestBody.create(
						MediaType.parse("text/xml"),
						soapRequest);

				// The call runs on its own thread and fails with TimeoutException after the
				// configured milliseconds. The error handler below turns that into
				// EETException.TIMEOUT.
				return RestClient.get()
						.getEETService()
						.fiscalize(requestContent)
						.subscribeOn(Schedulers.newThread())
						.timeout(
								PreferencesUtils.getInstance().getEETTimeoutMs(),
								TimeUnit.MILLISECONDS
						);
			}
		}).flatMap(new Func1<Response<EETResponseEnvelope>, Observable<EETResponse>>() {
			@Override
			public Observable<EETResponse> call(Response<EETResponseEnvelope> res) {
				if (res == null) {
					// An empty stream here makes fiscalize complete without emitting anything, so
					// the callers' save step does not run.
					return Observable.empty();
				}
				// A confirmation passes through even when an error block with kod 0 is present.
				// kod 0 with nothing else becomes OVERENI_SUCCESS, kod 0 with a warning becomes
				// RESPONSE_VAROVANI, and any other kod is raised as it came. Every raised error is
				// caught further down, posted and turned into false.
				EETResponseEnvelope e = res.body();
				if (e != null && e.body != null) {
					EETResponse d = e.body.data;
					if (d.error != null) {
						Timber.w("Fiscal: Got Error Response: %s", d.error);

						if (d.error.kod == 0 && d.confirmation != null) {
							return Observable.just(d);
						}

						if (d.error.kod == 0 && d.varovani == null && d.confirmation == null) {
							return Observable.error(new EETException(EETException.OVERENI_SUCCESS, d.error.message));
						}

						// Varovani
						if (d.error.kod == 0 && d.varovani != null && d.confirmation == null) {
							return Observable.error(new EETException(EETException.RESPONSE_VAROVANI, "Varovani: #" + d.varovani.kod_varov + " (" + d.varovani.varovani + ")"));
						}

						return Observable.error(new EETException(d.error.kod, d.error.message));
					}

					if (d.confirmation != null) {
						return Observable.just(d);
					}

					// The body has neither an error nor a confirmation, so the fixed code 1001 is
					// raised.
					return Observable.error(new EETException(1001, "Unsupported response content"));
				}

				// No envelope or body could be read, so UNPARSED_DATA is raised.
				return Observable.error(new EETException(EETException.UNPARSED_DATA));
			}
		}).flatMap(new Func1<EETResponse, Observable<EETResponse>>() {
			@Override
			public Observable<EETResponse> call(final EETResponse eetResponse) {
				return Observable.fromCallable(new Callable<EETResponse>() {
					@Override
					public EETResponse call() throws Exception {
						// Runs as a callable, so the FIK and the server's receipt time are saved
						// on the record before the stream emits. The last-receipt time and fiscal
						// counter in preferences are updated afterwards.
						if (eetResponse != null
								&& eetResponse.confirmation != null
								&& eetResponse.confirmation.fik != null) {

							if (eetRequest == null) {
								return eetResponse;
							}

							// Set and save
							order.__fiscal.setFik(eetResponse.confirmation.fik);
							order.__fiscal.setDateFiscalized(eetResponse.header.dat_prij);
							order.__fiscal.saveBlockingThrowable();

							// The tracked value is the total in whole units, rounded: 125500 gives
							// Math.round(125.5) = 126.
							EETApp.getInstance().trackEvent("order", "fiscal", "success", Math.round(order.getTotalPaidReal() / 1000d));

							Bundle params = new Bundle();
							params.putString("currency", order.getCurrency());
							params.putDouble("price", Math.round(order.getTotalPaidReal() / 1000d));

							EETApp.getInstance().trackFirebaseEvent("order_fiscalized");

							// Clock drift in seconds between the server's receipt time and now,
							// positive when the server is ahead. More than a minute either way is
							// logged.
							long diff = (eetResponse.header.dat_prij.getTime() - new Date().getTime()) / 1000;
							if (Math.abs(diff) > 60) {
								logTimeDifference(diff);
							}

							PreferencesUtils.getInstance().setLastFiscalReceipt(eetResponse.header.dat_prij);
							PreferencesUtils.getInstance().fiscalCountInc();
						}

						return eetResponse;
					}
				});
			}
		}).onErrorResumeNext(new Func1<Throwable, Observable<? extends EETResponse>>() {
			@Override
			public Observable<? extends EETResponse> call(Throwable throwable) {
				if (throwable != null) {
					Timber.e(throwable, "Fiscal: Rest Client Exception %s", throwable.getClass().getSimpleName());
				} else {
					Timber.e("Fiscal: Rest Client Exception B");
				}

				EETApp.getInstance().trackException(throwable);

				// Every failure is posted on the EventBus as an EETException, with network
				// exceptions mapped to local codes. It is then replaced by a null item, so the
				// last step emits false instead of an error.
				if (throwable instanceof EETException) {
					EventBus.getDefault().post((EETException) throwable);
				} else if (throwable instanceof UnknownServiceException) {
					EventBus.getDefault().post(new EETException(EETException.UNKNOWN_SERVICE, throwable.getMessage()));
				} else if (throwable instanceof UnknownHostException) {
					EventBus.getDefault().post(new EETException(EETException.UNKNOWN_HOST, throwable.getMessage()));
				} else if (throwable instanceof TimeoutException) {
					EventBus.getDefault().post(new EETException(EETException.TIMEOUT, throwable.getMessage()));
				} else {
					EventBus.getDefault().post(new EETException(EETException.UNKNOWN_CONNECTION_ERROR, throwable.getMessage()));
				}

				return Observable.just(null);
			}
		}).flatMap(new Func1<EETResponse, Observable<Boolean>>() {
			@Override
			public Observable<Boolean> call(EETResponse eetResponse) {
				if (eetResponse == null) {
					return Observable.just(false);
				}

				return Observable.just(true);
			}
		}).subscribeOn(Schedulers.newThread());
	}

	public final void fiscalizeAndSave() {
		// The drawer opens alongside fiscalization without waiting for it. A drawer error is
		// tracked and swallowed, so it cannot stop the payment.
		if (paymentOption.isCashDrawerSupported()) {
			PrintTask.openDrawerObservable(getActivity())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
						@Override
						public Observable<? extends Boolean> call(Throwable throwable) {
							EETApp.getInstance().trackException(throwable);
							Timber.e(throwable, "Opening Print Drawer Error");

							return Observable.empty();
						}
					})
					.forEach(new Action1<Boolean>() {
						@Override
						public void call(Boolean aBoolean) {
							Timber.d("Drawer Print Opened");
						}
					});
		}

		// Disabled before the progress dialog so a second tap cannot start a parallel run.
		// doOnCompleted later re-enables only the pay button.
		payButton.setEnabled(false);
		setButtonsEnabled(false);

		final ProgressDialog progressDialog = new ProgressDialog(getContext());
		progressDialog.setMessage("Odes\u00EDl\u00E1m data...");
		progressDialog.show();

		// Any error from fiscalize is converted to true, so save() still runs. The Boolean itself
		// is only logged.
		fiscalize()
				.onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
					@Override
					public Observable<? extends Boolean> call(Throwable throwable) {
						Timber.e(throwable, "Fiscal: Ignoring error A");
						EETApp.getInstance().trackEvent("order", "fiscal", "error", Math.round(order.getTotalPaidReal() / 1000d));
						EETApp.getInstance().trackException(throwable);

						return Observable.just(true);
					}
				})
				.flatMap(new Func1<Boolean, Observable<OrdersModel>>() {
					@Override
					public Observable<OrdersModel> call(Boolean aBoolean) {
						Timber.d("Fiscal: D " + aBoolean + " on " + Thread.currentThread());
						return save().subscribeOn(Schedulers.io());
					}
				})
				.onErrorResumeNext(new Func1<Throwable, Observable<? extends OrdersModel>>() {
					@Override
					public Observable<? extends OrdersModel> call(Throwable throwable) {
						// A save failure, such as an order with no lines, is tracked and shown in
						// an error dialog. The stream then completes with no item, so the activity
						// stays open.
						EETApp.getInstance().trackException(throwable);
						if (getFragmentManager() != null) {
							GenericMessageFragmentDialog d = GenericMessageFragmentDialog.newInstance(R.string.error_saving);
							d.setMessage(throwable.getMessage());
							d.show(getFragmentManager(), "save-error");
						}
						return Observable.empty();
					}
				})
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnCompleted(new Action0() {
					@Override
					public void call() {
						// Runs after a success and after a handled save error alike, because both
						// end in completion.
						payButton.setEnabled(true);
						progressDialog.dismiss();
					}
				})
				.forEach(new Action1<OrdersModel>() {
					@Override
					public void call(OrdersModel ordersModel) {
						// Only a saved order reaches this point. The activity closes with
						// RESULT_OK unless it is already finishing.
						if (getActivity() != null && !getActivity().isFinishing()) {
							Timber.d("Finishing B");
							getActivity().setResult(Activity.RESULT_OK);
							getActivity().finish();
						}
					}
				});
	}

	public final void fiscalizeAndPrint() {
		// Returns early without an activity because the progress dialog and printing need one.
		if (getActivity() == null) {
			Timber.w("Activity is null");
			return;
		}

		payButton.setEnabled(false);
		setButtonsEnabled(false);

		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.printing_in_progress));
		progressDialog.show();

		// Unlike fiscalizeAndSave, no error conversion happens before save: fiscalize already
		// turns its own failures into false. A save or print error goes to the handler further
		// down.
		fiscalize()
				.flatMap(new Func1<Boolean, Observable<OrdersModel>>() {
					@Override
					public Observable<OrdersModel> call(Boolean aBoolean) {
						Timber.d("Fiscal: E %s on %s", aBoolean, Thread.currentThread());
						return save().subscribeOn(Schedulers.io());
					}
				})
				.flatMap(new Func1<OrdersModel, Observable<Boolean>>() {
					@Override
					public Observable<Boolean> call(OrdersModel ordersModel) {
						// Prints the order field. save() emits that same object, so the emitted
						// value is not needed.
						return printReceipt(getContext(), order);
					}
				})
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
					}
				})
				.onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
					@Override
					public Observable<? extends Boolean> call(Throwable throwable) {
						// An error from saving or printing re-enables both buttons and completes
						// the stream empty, so firstOrDefault then supplies false.
						payButton.setEnabled(true);
						setButtonsEnabled(true);
						Timber.e(throwable, "FiscalizeAndPrint error");
						return Observable.empty();
					}
				})
				.doOnCompleted(new Action0() {
					@Override
					public void call() {
						progressDialog.dismiss();
					}
				})
				.firstOrDefault(false)
				.forEach(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						// firstOrDefault yields exactly one value: the first printer result to
						// arrive, or false when the stream is empty. Only true closes the
						// activity; false leaves the screen open.
						if (getActivity() != null && !getActivity().isFinishing() && aBoolean != null && aBoolean) {
							Timber.d("Fiscal: Finishing F");
							getActivity().setResult(Activity.RESULT_OK);
							getActivity().finish();
						} else {
							Timber.d("Fiscal: forEach no result");
						}
					}
				});
	}


	public final void prepareEetRequest() {
		// Built only once per fragment; later calls return at once. The invoice number and send
		// time fixed on the first call are therefore reused.
		if (eetRequest != null) {
			return;
		}

		// The payment date becomes the EET sale time, so it is fixed here if still empty. save()
		// keeps a date that is already set.
		if (order.getDatePaid() == null) {
			order.setDatePaid(new Date());
		}

		// Takes and advances the next invoice number now, because the number goes into the signed
		// request. save() assigns one only if it is still null.
		if (order.getInvoiceNumber() == null) {
			order.setInvoiceNumber(PreferencesUtils.getInstance().getNextInvoiceNumber());
			Timber.d("Setting invoice number to A: %d", order.getInvoiceNumber());
		}

		try {
			// The certificate password and the certificate file for this register both go to the
			// builder as PKCS#12 input.
			String password = PreferencesUtils.getInstance().getCertPassword(PreferencesUtils._Fields.EET_PASSWORD);
			String certificateFileString = FileUtils.getCertificateFileString(getActivity(), null, PreferencesUtils.getInstance().getCashRegisterId());

			EetRegisterRequest.Builder builder = EetRegisterRequest.builder()
					.dic_popl(PreferencesUtils.getInstance().getEETDic())
					.id_provoz(PreferencesUtils.getInstance().getEETShopId())
					.id_pokl(PreferencesUtils.getInstance().getEETPosId())
					.porad_cis(String.format(Locale.ENGLISH, "%d", order.getInvoiceNumber()))
					.dat_trzby(order.getDatePaid())
					.dat_odesl(new Date())
					.uuid_zpravy(SimpleUtils.generateUUIDwithAppVersion())
					.overeni("1".equals(PreferencesUtils.getInstance().getEETMode()))
					.rezim(PreferencesUtils.getInstance().getEETRezim())
					.pkcs12(certificateFileString).pkcs12password(password);

			// When no expiry is stored (value 0 or below), it is read once from the certificate
			// file and saved.
			if (PreferencesUtils.getInstance().getEETCertExpire() <= 0) {
				Date d = FileUploadActivity.getCertificateExpiry(new File(certificateFileString), password);
				if (d != null) {
					PreferencesUtils.getInstance().setEETCertExpire(d);
				}
			}

			boolean isVatTaxPayer = PreferencesUtils.getInstance().isVatTaxPayer();
			double exchangeRate = 1d;

			// For a non-CZK order with alternative currency on, the order stores the configured
			// rate and every amount below is divided by it. For example, a total of 250000 at rate
			// 25 is reported as 10.0.
			if (!"CZK".equals(order.getCurrency()) && PreferencesUtils.getInstance().isAlternativeCurrencyEnabled()) {
				order.setConversionRate(PreferencesUtils.getInstance().getAlternativeCurrencyExchange());
				exchangeRate = order.getConversionRate();
			}

			// For option 221 the converted amount must stay within the smaller of the configured
			// maximum and 500000. If it does not, the exception aborts the build and the catch
			// below toasts it.
			if (paymentOption.id == 221) {
				double amount = (order.getTotalPaidReal() / 1000d) / exchangeRate;

				double maxAmount = PreferencesUtils.getInstance().getMaxCharged();
				if (Math.abs(amount) > Math.min(maxAmount, 500000d)) {
					throw new IllegalArgumentException("Sale cannot exceeded 500.000");
				}
			}

			// celk_trzba is the total in whole units after conversion: 125500 at rate 1 gives
			// 125.5.
			double celkem = (order.getTotalPaidReal() / 1000d) / exchangeRate;
			builder.celk_trzba(celkem);

			// VAT payers report either the whole amount as not subject to VAT (reverse charge) or
			// base and tax per rate factor 1.21, 1.15 and 1.1. Exempt and used-goods amounts are
			// added too, each only when the order has that part.
			if (isVatTaxPayer) {
				if (order.isReverseCharge()) {
					double amountWithoutVat = (order.getTotalPaidReal() / 1000d) / exchangeRate;
					builder.zakl_nepodl_dph(amountWithoutVat);
				} else {
					if (isVatTaxPayer) {
						if (order.hasDan(1.21)) {
							builder.dan1(((order.getDan(1.21)) * 1d) / exchangeRate);
							builder.zakl_dan1((order.getZaklDan(1.21) * 1d) / exchangeRate);
						}
						if (order.hasDan(1.15)) {
							builder.dan2((order.getDan(1.15) * 1d) / exchangeRate);
							builder.zakl_dan2((order.getZaklDan(1.15) * 1d) / exchangeRate);
						}

						if (order.hasDan(1.1)) {
							builder.dan3((order.getDan(1.1) * 1d) / exchangeRate);
							builder.zakl_dan3((order.getZaklDan(1.1) * 1d) / exchangeRate);
						}

						if (order.hasNepodlehaDph()) {
							builder.zakl_nepodl_dph((order.getNepodlehaDph() * 1d) / exchangeRate);
						}

						if (order.hasPouzite()) {
							if (order.hasPouzite(1.21)) {
								builder.pouzit_zboz1((order.getPouziteZboziCelkem(1.21) * 1d) / exchangeRate);
							}
							if (order.hasPouzite(1.15)) {
								builder.pouzit_zboz2((order.getPouziteZboziCelkem(1.15) * 1d) / exchangeRate);
							}
							if (order.hasPouzite(1.1)) {
								builder.pouzit_zboz3((order.getPouziteZboziCelkem(1.1) * 1d) / exchangeRate);
							}
						}
					}
				}
			}

			// Credit top-ups are sent as an absolute value, so a negative top-up is still reported
			// as positive.
			if (order.hasNabitiKreditu()) {
				builder.urceno_cerp_zuct(Math.abs(order.getNabitiKredituTaxIncl()));
			}

			// Only the split option 250 reports an account draw. The amount comes straight from
			// the split view in whole units and is not divided by the exchange rate.
			if (paymentOption.id == 250) {
				Map<Integer, Double> paymentCombine = paymentCombineView.getPaymentCombine();
				// Part paid from the customer account
				for (Integer paymentId : paymentCombine.keySet()) {
					if (paymentId == 243) {
						builder.cerp_zuct(paymentCombine.get(paymentId));
					}
				}
			}

			// dic_poverujiciho is set only when the mode is on and the order carries a value.
			if (PreferencesUtils.getInstance().isPoverenyDICRezimEnabled()) {
				if (order.getDicPovereni() != null) {
					builder.dic_poverujiciho(order.getDicPovereni());
				}
			}

			eetRequest = builder.build();

			// A fiscal record is created only when none exists. It holds BKP, PKP and the total
			// converted back to thousandths, so celk_trzba 125.5 gives 125500.
			if (order.__fiscal == null && eetRequest != null) {
				FiscalModel fiscal = new FiscalModel();
				fiscal.setIdShop(PreferencesUtils.getInstance().getShopId());
				fiscal.setIdCashRegister(PreferencesUtils.getInstance().getCashRegisterId());
				fiscal.setIdEmployee(PreferencesUtils.getInstance().getCurrentEmployeeId());
				fiscal.setIdOrder(order.getId());
				fiscal.setBkp(eetRequest.formatBkp());
				fiscal.setPkp(eetRequest.formatPkp());

				double amount = Math.round((eetRequest.getCelk_trzba().doubleValue()) * 1000d);
				fiscal.setTotalAmount((int) amount);
				fiscal.setTotalTax(order.getTotalTaxPst());

				order.__fiscal = fiscal;
			}
		} catch (Exception ex) {
			// Any failure, such as a missing certificate, a wrong password or the amount limit, is
			// logged, toasted and tracked. eetRequest then stays null, and fiscalize checks for
			// that.
			Timber.e(ex, "Generating FIK exception");
			Toast.makeText(getActivity(), "Chyba " + ex.getMessage(), Toast.LENGTH_LONG).show();
			EETApp.getInstance().trackException(ex);
		}
	}

	public final Location findLastLocation() {
		// Fetched lazily from the application context on first use.
		if (locationManager == null) {
			locationManager = (LocationManager) getActivity().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		}

		// Only enabled providers are asked. The fix with the smallest accuracy radius wins, so a
		// 12 m fix beats a 40 m one.
		List<String> locationProviders = locationManager.getProviders(true);
		Timber.d("Location Providers %s", locationProviders);

		Location bestLocation = null;
		if (locationProviders == null) {
			Timber.w("No Location providers");
			return null;
		}

		for (String provider : locationProviders) {
			Location loc = locationManager.getLastKnownLocation(provider);
			if (loc == null) {
				continue;
			}
			if (bestLocation == null || loc.getAccuracy() < bestLocation.getAccuracy()) {
				bestLocation = loc;
			}
		}

		if (bestLocation == null) {
			Timber.d("No best Location");
		}

		// The listener is created and registered once. It keeps updating lastLocation and the
		// geohash until a fix under 100 m arrives, then unregisters itself; onStop also removes
		// it.
		if (locationListener == null) {
			// Define a listener that responds to location updates
			locationListener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					lastLocation = location;
					updateGeohash(lastLocation);

					if (location.getAccuracy() < 100) {
						locationManager.removeUpdates(this);
					}
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
					Timber.d("Location onStatusChanged %s", provider);
				}

				@Override
				public void onProviderEnabled(String provider) {
					Timber.d("Location onProviderEnabled %s", provider);
				}

				@Override
				public void onProviderDisabled(String provider) {
					Timber.d("Location onProviderDisabled %s", provider);
				}
			};

			// Register the listener with the Location Manager to receive location updates
			if (locationProviders.contains(LocationManager.GPS_PROVIDER)) {
				// Only one provider is subscribed: GPS first, then network, then passive. With
				// none of them enabled, the listener exists but receives nothing.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, locationListener);
			} else if (locationProviders.contains(LocationManager.NETWORK_PROVIDER)) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, locationListener);
			} else if (locationProviders.contains(LocationManager.PASSIVE_PROVIDER)) {
				locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f, locationListener);
			}
		}

		return bestLocation;
	}

	/**
	 * Prints the receipt of the order on every configured order printer.
	 */
	public final Observable<Boolean> printReceipt(final Context context, final OrdersModel order) {
		Set<PrinterSettingsObject> printers = PreferencesUtils.getInstance().getOrderPrinters();
		// With no order printers the receipt counts as printed, so fiscalizeAndPrint can still
		// finish the activity.
		if (printers.size() == 0) {
			return Observable.just(true);
		}

		// A missing transaction list is only logged, and printing continues.
		if (order.__transaction == null) {
			Timber.e("Transaction is null!");
		}

		// Each printer gets its own job, and results merge in completion order. The QR switch and
		// printText are read when each job is built.
		return Observable
				.from(printers)
				.flatMap(new Func1<PrinterSettingsObject, Observable<Boolean>>() {
					@Override
					public Observable<Boolean> call(PrinterSettingsObject printerSettingsObject) {
						return PrintTask.getObservable(context, printerSettingsObject,
								PrintTypeEnum.PRINT_RECEIPT, order,
								printQrSwitch.isChecked(),
								printText);
					}
				})
				.map(new Func1<Boolean, Boolean>() {
					@Override
					public Boolean call(Boolean aBoolean) {
						if (aBoolean) {
							EETApp.getInstance().trackEvent("order", "print", "ok");
						} else {
							EETApp.getInstance().trackEvent("order", "print", "error");
						}

						return aBoolean;
					}
				}).onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
					@Override
					public Observable<? extends Boolean> call(Throwable throwable) {
						// A print error is tracked and toasted on the UI thread, then passed on
						// unchanged so callers see it.
						EETApp.getInstance().trackException(throwable);
						Timber.e(throwable, "Print error AX707");
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "Print error AX", Toast.LENGTH_SHORT).show();
							}
						});
						return Observable.error(throwable);
					}
				});
	}

	/* ==============================================================================================
	 * Methods - Payment
	 * ==============================================================================================
	 */

	public final boolean isAccountPayment() {
		// Option 243 drives the account-balance UI in onCreateView and populateView.
		return paymentOption.id == 243;
	}

	public final void runWithRefundCheck(final Runnable action) {
		// Totals of zero or below ask for confirmation first, and the action then runs from the
		// dialog's click listener. Positive totals run it at once.
		if (order.getTotalPaidReal() <= 0) {
			GenericMessageFragmentDialog builder = GenericMessageFragmentDialog.newInstance(R.string.title_refund_alert);
			builder.setMessage(R.string.refund_alert_message);
			builder.setButtonPositive(R.string.continue_button);
			builder.setOnClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					action.run();
				}
			});
			builder.show(getFragmentManager(), "sale-refund-confirm");
		} else {
			action.run();
		}
	}

	public final void runWithClassify(final Runnable action) {
		// When classification is required, picking a row stores its tag ("Rozvoz", "Okno" or
		// "Provoz") as the OrderEngine product group before running the action. The positive
		// button runs it without a group.
		if (PreferencesUtils.getInstance().isSaleClassifyRequired()) {
			GenericMessageFragmentDialog builder = GenericMessageFragmentDialog.newInstance(R.string.title_sale_classify);

			final UniversalAdapter adapter = new UniversalAdapter(getContext());
			adapter.addItemSingleLineItem("Rozvoz", "Rozvoz");
			adapter.addItemSingleLineItem("Prodej z okýnka", "Okno");
			adapter.addItemSingleLineItem("Na provozu", "Provoz");

			builder.setAdapter(adapter);
			builder.setButtonPositive(R.string.sale_classify_without_button);
			builder.setOnClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					action.run();
				}
			});
			builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					OrderEngine.getInstance().setProductGroup((String) adapter.getItem(position).getObj());
					action.run();
				}
			});
			builder.show(getFragmentManager(), "sale-classify");
		} else {
			action.run();
		}
	}


	/* ==============================================================================================
	 * Methods - Misc
	 * ==============================================================================================
	 */

	@MainThread
	public final void populateView() {
		// Needs the loaded order and an existing view. onStart calls it only while the fragment is
		// added.
		View v = getView();
		getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
		getView().findViewById(R.id.contentLinearLayout).setVisibility(View.VISIBLE);

		// IDR amounts show no decimals, overriding the two digits set in onCreate.
		if ("IDR".equals(order.getCurrency())) {//Display without cents for IDR
			priceFormat.setMinimumFractionDigits(0);
			priceFormat.setMaximumFractionDigits(0);
		}

		// The customer's e-mail arrives asynchronously. openSumupPayment uses it only if it has
		// arrived by then.
		if (order.getIdCustomer() != null) {
			CustomersModel.getByIdFromCacheOrDB(order.getIdCustomer())
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.forEach(new Action1<CustomersModel>() {
						@Override
						public void call(CustomersModel customersModel) {
							if (customersModel != null && !TextUtils.isEmpty(customersModel.getEmail())) {
								receiptEmail = customersModel.getEmail();
							}
						}
					});
		}

		final TextView totalSummary = (TextView) v.findViewById(R.id.totalSummary);
		TextView vatCollectedTotal = (TextView) v.findViewById(R.id.vatCollectedTotal);
		noteView = (TextView) v.findViewById(R.id.field_note);

		// Totals are stored in thousandths: 125500 shows as 125.50.
		totalSummary.setText(priceFormat.format(SimpleUtils.round((order.getTotalPaidReal() / 1000d), 2)));
		vatCollectedTotal.setText(priceFormat.format(SimpleUtils.round((order.getTotalTaxPst() / 1000d), 2)));
		// amountToPay starts as the full paid total; only the discount field changes it
		// afterwards.
		amountToPay = order.getTotalPaidReal();

		// Sets the split total again, because onCreateView passed it while amountToPay was still
		// 0.
		if (paymentCombineView != null) {
			paymentCombineView.setTotalToPay(amountToPay / 1000d);
		}

		noteView.setText(order.getNote());

		// Detect product WriteOff
		if (PreferencesUtils.getInstance().isEETSkipReceipt()) {
			// When the skip-receipt preference is on, any line flagged EET-exempt turns
			// fiscalization off for the whole order. It does this by checking the switch that
			// fiscalize reads.
			for (OrderDetailsModel d : order.__details) {
				if (d.isProductAttributeBitmask(ProductsModel.MASK_ATTR_EET_EXEMPT)) {
					eetDisableSwitch.setChecked(true);
					break;
				}
			}
		}

		// Converted to whole units: a stored tip of 20500 becomes 20.5.
		tipAmount = order.getTotalTip() / 1000d;

		// For options 250 and 243, an order with fund credits shows the error card; otherwise the
		// card stays hidden.
		if ((paymentOption.id == 250 || paymentOption.id == 243) && order.getTotalFundCredits() != 0) {
			v.findViewById(R.id.combined_payment_error_cardview).setVisibility(View.VISIBLE);
		} else {
			v.findViewById(R.id.combined_payment_error_cardview).setVisibility(View.GONE);
		}

		EditText discountPercent = (EditText) v.findViewById(R.id.discountEditText);
		// Recomputed on every key event. The percentage, with a comma or dot decimal, scales the
		// tax-inclusive total: 10 on 125500 gives amountToPay 112950. Above 99 it is clamped to 99
		// without the write-off feature, above 100 to 100, and the key is consumed. Unparsable
		// text counts as 0 %.
		discountPercent.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				String txt = ((EditText) v).getText().toString();
				double perc = 0d;
				if (txt.length() != 0) {
					try {
						perc = Double.valueOf(txt.replace(",", "."));
					} catch (Exception ex) {
						// Not a number, no discount
					}
				}

				if (perc > 99d && !FikVersionUtils.getInstance().hasWriteOffFeature()) {
					((EditText) v).setText("99");
					return true;
				}

				if (perc > 100d) {
					((EditText) v).setText("100");
					return true;
				}

				// The base is getTotalPaidTaxIncl, not the getTotalPaidReal used for the first
				// value.
				amountToPay = (int) (order.getTotalPaidTaxIncl() * (1d - (perc / 100d)));
				totalSummary.setText(priceFormat.format(SimpleUtils.round((amountToPay / 1000d), 0)));

				return false;
			}
		});

		// A stored number is shown; otherwise the next number is peeked without advancing the
		// counter.
		if (order.getInvoiceNumber() != null) {
			showInvoiceNumber(order.getInvoiceNumber());
		} else {
			showInvoiceNumber(PreferencesUtils.getInstance().getNextInvoiceNumberWithoutInc());
		}

		// Options 225 and 228 show a QR built from the stored bitcoin or litecoin address, and 228
		// also applies the stored exchange rate; tapping it opens a large view. Without an address
		// nothing appears. Other options fall back to the ilq or gopay preference QR.
		if (paymentOption.id == 225) {
			String bitcoinAddress = PreferencesUtils.getInstance().getBitcoinAddress();
			if (!TextUtils.isEmpty(bitcoinAddress)) {
				final String bitcoinUrlLink = QRGenerator.getBitcoinLink(order, bitcoinAddress);
				String qrUrl = QRGenerator.getGoogleQrImageUrl(400, bitcoinUrlLink, 1);

				ImageView qrView = (ImageView) v.findViewById(R.id.qr_code);
				qrView.setVisibility(View.VISIBLE);
				Picasso.get().load(qrUrl).into(qrView);

				getView().findViewById(R.id.qr_code).setVisibility(View.VISIBLE);
				qrView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						QRDisplayDialog.newInstance(bitcoinUrlLink).show(getFragmentManager(), "qr-display");
					}
				});
			}
		} else if (paymentOption.id == 228) {
			String litecoinAddress = PreferencesUtils.getInstance().getLitecoinAddress();

			if (!TextUtils.isEmpty(litecoinAddress)) {
				double exchange = PreferencesUtils.getInstance().getLitecoinExchangeRate();
				final String litecoinUrlLink = QRGenerator.getLitecoinLink(order, litecoinAddress, exchange);
				String qrUrl = QRGenerator.getGoogleQrImageUrl(400, litecoinUrlLink, 1);

				ImageView qrView = (ImageView) v.findViewById(R.id.qr_code);
				qrView.setVisibility(View.VISIBLE);
				Picasso.get().load(qrUrl).into(qrView);

				getView().findViewById(R.id.qr_code).setVisibility(View.VISIBLE);
				qrView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						QRDisplayDialog.newInstance(litecoinUrlLink).show(getFragmentManager(), "qr-display");
					}
				});
			}
		} else if (PreferencesUtils.getInstance().getBoolean("payment_option_ilq", false)) {
			String qrUrl = QRGenerator.getGoogleQrImageUrl(400, QRGenerator.getPaymentLink(order).toString(), 1);
			ImageView qrView = (ImageView) v.findViewById(R.id.qr_code);
			qrView.setVisibility(View.VISIBLE);
			Picasso.get().load(qrUrl).into(qrView);
		} else if (PreferencesUtils.getInstance().getBoolean("payment_option_gopay", false)) {
			String qrUrl = QRGenerator.getGoogleQrImageUrl(400, QRGenerator.getPaymentLinkGoPay(order).toString(), 1);
			ImageView qrView = (ImageView) v.findViewById(R.id.qr_code);
			qrView.setVisibility(View.VISIBLE);
			Picasso.get().load(qrUrl).into(qrView);
		}

		// Check auto-printing
		if (!PreferencesUtils.getInstance().getBoolean("pref_require_customer", false)
				&& PreferencesUtils.getInstance().isSkipPaymentActivity()
				&& PreferencesUtils.getInstance().isAutoPrintEnabled()) {
			// Payment starts on open when no customer is required, the payment screen is skippable
			// and auto-print is on. The Slovak edition uses processSlovakFiscal and others use
			// fiscalizeAndPrint; otherwise only the receipt preview is rendered.
			Timber.d("Print Auto Print A");

			if (FikVersionUtils.getInstance().isSlovakEdition()) {
				processSlovakFiscal();
			} else {
				fiscalizeAndPrint();
			}
		} else {
			showReceiptText();
		}

		// An account payment without a customer keeps pay disabled and pulses the card icon. With
		// a customer, the balance loads and a retry button is wired.
		if (isAccountPayment() && order.getIdCustomer() == null) {
			payButton.setEnabled(false);

			View cardIcon = v.findViewById(R.id.card_icon);
			Animation scaleUp = AnimationUtils.loadAnimation(cardIcon.getContext(), R.anim.scale_up);
			scaleUp.setStartOffset(300);
			scaleUp.setDuration(1500);
			scaleUp.setInterpolator(new OvershootInterpolator());
			cardIcon.setAnimation(scaleUp);
			cardIcon.animate();
		} else if (isAccountPayment()) {
			v.findViewById(R.id.no_account_layout).setVisibility(View.GONE);
			v.findViewById(R.id.repeat_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadCustomerAccount();
				}
			});
			loadCustomerAccount();
		} else {
			payButton.setEnabled(true);
		}

		setButtonsEnabled(true);

		// Integer division drops the fraction before the check, so 125999 counts as 125. Above the
		// limit, both buttons are disabled and a dialog and a toast appear. The required-customer
		// rule can also disable them until a customer is chosen.
		if (Math.abs(order.getTotalPaidTaxIncl() / 1000) > maxCharged) {
			GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_warning);
			dialog.setMessage(R.string.max_limit_exceeded);
			dialog.show(getFragmentManager(), "payment-limit-warning");

			Toast.makeText(getActivity(), R.string.max_limit_exceeded, Toast.LENGTH_SHORT).show();
			payButton.setEnabled(false);
			setButtonsEnabled(false);
		} else if (FikVersionUtils.getInstance().hasCRM() && PreferencesUtils.getInstance().isFeatureCustomerManagement()
				&& PreferencesUtils.getInstance().getBoolean("pref_require_customer", false)
				&& order.getIdCustomer() == null) {
			payButton.setEnabled(false);
			setButtonsEnabled(false);
			accountChooseButton.setEnabled(true);
		} else if ((!FikVersionUtils.getInstance().hasCRM() || !PreferencesUtils.getInstance().isFeatureCustomerManagement())) {
			accountChooseButton.setVisibility(View.GONE);
		}
	}

	public final void setButtonsEnabled(boolean enabled) {
		// Changes only the print button; callers set the pay button themselves.
		if (!paymentOption.isPrintButton()) {
			printButton.setEnabled(enabled);
		} else {
			printButton.setEnabled(enabled);
		}
	}

	public final void showInvoiceNumber(Integer invoiceNumber) {
	}

	public final void showReceiptText() {
		// Builds the receipt text on an io thread and sets it on the main thread. The view check
		// covers a view destroyed in the meantime; the tip dialog calls this again to refresh.
		ReceiptShareActivity.getReceiptTextView(getActivity(), order, order.isCanceled())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.forEach(new Action1<String>() {
					@Override
					public void call(String str) {
						if (getView() != null) {
							TextView receiptView = (TextView) getView().findViewById(R.id.receiptText);
							receiptView.setText(str);
						}
					}
				});
	}

	public final void updateGeohash(Location location) {
		// Bit precision drops as the fix gets coarser: under 10 m gives 45 bits, under 19 m gives
		// 40, under 1 km gives 35, otherwise 30. A 15 m fix therefore gets 40 bits. The
		// coordinates are read from lastLocation, which both callers set to the same fix first.
		int precision = 45;
		if (location.getAccuracy() < 10) {
			precision = 45;
		} else if (location.getAccuracy() < 19) {
			precision = 40;
		} else if (location.getAccuracy() < 1000) {
			precision = 35;
		} else {
			precision = 30;
		}

		GeoHash geoHash = GeoHash.withBitPrecision(lastLocation.getLatitude(), lastLocation.getLongitude(), precision);

		// The hash is also stored in preferences, so requestLocation can stamp later orders before
		// a new fix arrives.
		if (order != null) {
			PreferencesUtils.getInstance().setGeoHash(geoHash);
			if (order != null) {
				order.setGeohash(geoHash.toBase32());
			}
		}
	}

	public void openSonetPayment() {
		// The invoice number is only peeked, not advanced; the real number is taken during
		// fiscalization or save.
		int invoiceNumber = PreferencesUtils.getInstance().getNextInvoiceNumberWithoutInc();
		int cashback = order.getCashbackTotal();

		final SonetPaymentDialog paymentDialog = SonetPaymentDialog.showDialog((AbstractActivity) getActivity());
		// The terminal takes hundredths, so thousandths are divided by 10: 125500 becomes 12550.
		// Cashback is scaled the same way.
		paymentDialog.performPayment(invoiceNumber, order.getTotalPaidReal() / 10, cashback / 10, order.getCurrency(), new SonetPaymentDialog.OnPaymentResult() {
			@Override
			public void onError(final SonetPaymentDialog dialog, PaymentException exception) {
				dialog.dismiss();
				final int systemNumber = dialog.getLastSystemNumber();

				// After a dropped connection the outcome is unknown, so the operator decides.
				// Confirming treats the payment as approved with the last system number as
				// reference; declining only closes the dialog.
				if (exception.getExceptionId() == PaymentException.NETWORK_READ_ERROR) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setMessage("Spojení s terminálem bylo rozpojeno. Zkontrolujte terminál a zadejte stav poslední transakce");
					builder.setPositiveButton("Úspěšné schválená", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							transactionCode = String.format(Locale.ENGLISH, "%d", systemNumber);
							order.setIdPayment(222L);

							if (FikVersionUtils.getInstance().isSlovakEdition()) {
								processSlovakFiscal();
							} else if (PreferencesUtils.getInstance().isAutoPrintEnabled()) {
								fiscalizeAndPrint();
							} else {
								fiscalizeAndSave();
							}
						}
					});
					builder.setNegativeButton("Neúspěšná", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setCancelable(false);
					builder.show();
				} else {
					GenericMessageFragmentDialog.showErrorDialog((AbstractActivity) getActivity(), exception);
				}
			}

			@Override
			public void onResult(SonetPaymentDialog dialog, ECR2CardServiceResponse response) {
				paymentDialog.dismiss();

				// A null response records nothing; the dialog closes and the screen stays.
				if (response == null) {
					return;
				}

				// Approval stores the system number, sets payment 222, and routes like the other
				// terminal flows: the Slovak edition goes to processSlovakFiscal, otherwise it
				// prints or saves depending on auto-print.
				if (response.isApproved()) {
					transactionCode = String.format(Locale.ENGLISH, "%d", response.getSystemNumber());
					order.setIdPayment(222L);

					if (FikVersionUtils.getInstance().isSlovakEdition()) {
						processSlovakFiscal();
					} else if (PreferencesUtils.getInstance().isAutoPrintEnabled()) {
						fiscalizeAndPrint();
					} else {
						fiscalizeAndSave();
					}

					// When no settlement stamp is stored, the first approved sale stores the
					// current time. checkSettlementThenSale blocks sales once that stamp is over
					// 24 hours old.
					if (PreferencesUtils.getInstance().getSettlementLastFirstTransaction() == 0) {
						// Set the datetime of last settlement transaction
						SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();
						editor.putLong(PreferencesUtils._Fields.DATE_LAST_SETTLEMENT_TRANSACTION.getKey(), new Date().getTime());
						editor.apply();
					}
				} else {
					// Failed
					GenericMessageFragmentDialog d = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_error);

					// Known terminal result codes get fixed messages; any other code gets a
					// generic failure text that includes the code.
					if (response.getTransactionRc() == 10) {
						d.setMessage("Chyba 10 - blokovaná dávka. Je nutné provést uzávěrku terminálu.");
					} else if (response.getTransactionRc() == 1) {
						d.setMessage(String.format(Locale.ENGLISH, "Chyba %d - Transakce zamítnutá", response.getTransactionRc()));
					} else if (response.getTransactionRc() == 2) {
						d.setMessage(String.format(Locale.ENGLISH, "Chyba %d - Device is busy", response.getTransactionRc()));
					} else if (response.getTransactionRc() == 19) {
						d.setMessage(String.format(Locale.ENGLISH, "Chyba %d - Zrušeno uživatelem", response.getTransactionRc()));
					} else if (response.getTransactionRc() == 53) {
						d.setMessage(String.format(Locale.ENGLISH, "Chyba %d - Chybný PIN", response.getTransactionRc()));
					} else if (response.getTransactionRc() == 55) {
						d.setMessage(String.format(Locale.ENGLISH, "Chyba %d - Hodnotu nelze zprocesovat", response.getTransactionRc()));
					} else if (response.getTransactionRc() == 21) {
						d.setMessage(String.format(Locale.ENGLISH, "Chyba %d - Nebyla vložena karta", response.getTransactionRc()));
					} else if (response.getTransactionRc() == 22) {
						d.setMessage(String.format(Locale.ENGLISH, "Chyba %d - Nepodporovaná karta", response.getTransactionRc()));
					} else if (response.getTransactionRc() == 60) {
						d.setMessage(String.format(Locale.ENGLISH, "Chyba %d - Příliž nízká hodnota pro cashback", response.getTransactionRc()));
					} else {
						d.setMessage(String.format(Locale.ENGLISH, "Chyba %d - Transakce selhala", response.getTransactionRc()));
					}

					d.setButtonPositive(R.string.close);
					d.setOnClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					d.show(getFragmentManager(), "sonet-payment-error");
				}
			}
		});
	}

	public void openSumupPayment() {
		final int invoiceNumber = PreferencesUtils.getInstance().getNextInvoiceNumberWithoutInc();

		//Checking for Location Service
		if (!Loader.isV1Compatible() && !SimpleUtils.isLocationEnabled(getContext())) {
			// Devices that are not V1-compatible need location services for checkout. Otherwise a
			// dialog offers the location settings (which -1 is the positive button) and no payment
			// starts.
			GenericMessageFragmentDialog d = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_error);
			d.setMessage(R.string.dialog_location_service_message);
			d.setOnClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (-1 == which) {
						startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}
			});
			d.setButtonPositive(R.string.button_settings);
			d.show(getFragmentManager(), "location-disabled-dialog");
			return;
		}


		// The total rounds half-up to two decimals, so 125500 becomes 125.50. The foreign id pairs
		// the order id with the current millis, so every attempt differs.
		SumUpPayment.Builder builder = SumUpPayment.builder()
				.total(new BigDecimal(order.getTotalPaidReal() / 1000.0d).setScale(2, RoundingMode.HALF_UP))
				.currency(SumUpPayment.Currency.CZK)
				.title(PreferencesUtils.getInstance().getCashRegisterName() + " #" + String.format(Locale.ENGLISH, "%d", invoiceNumber))
				.addAdditionalInfo("ReceiptNo", String.format(Locale.ENGLISH, "%d", invoiceNumber))
				.foreignTransactionId(String.format(Locale.ENGLISH, "%d:%d", order.getId(), new Date().getTime()))
				.skipSuccessScreen();

		if (!TextUtils.isEmpty(receiptEmail)) {
			builder.receiptEmail(receiptEmail);
		}

		if (tipAmount > 0) {
			builder.tip(new BigDecimal(tipAmount));
		}

		// Supported order currencies map one to one, and anything else is sent as EUR, replacing
		// the CZK set in the builder chain.
		if ("CZK".equals(order.getCurrency())) {
			builder.currency(SumUpPayment.Currency.CZK);
		} else if ("EUR".equals(order.getCurrency())) {
			builder.currency(SumUpPayment.Currency.EUR);
		} else if ("BGN".equals(order.getCurrency())) {
			builder.currency(SumUpPayment.Currency.BGN);
		} else if ("CHF".equals(order.getCurrency())) {
			builder.currency(SumUpPayment.Currency.CHF);
		} else if ("DKK".equals(order.getCurrency())) {
			builder.currency(SumUpPayment.Currency.DKK);
		} else if ("GBP".equals(order.getCurrency())) {
			builder.currency(SumUpPayment.Currency.GBP);
		} else if ("HUF".equals(order.getCurrency())) {
			builder.currency(SumUpPayment.Currency.HUF);
		} else if ("NOK".equals(order.getCurrency())) {
			builder.currency(SumUpPayment.Currency.NOK);
		} else if ("PLN".equals(order.getCurrency())) {
			builder.currency(SumUpPayment.Currency.PLN);
		} else if ("RON".equals(order.getCurrency())) {
			builder.currency(SumUpPayment.Currency.RON);
		} else if ("SEK".equals(order.getCurrency())) {
			builder.currency(SumUpPayment.Currency.SEK);
		} else if ("USD".equals(order.getCurrency())) {
			builder.currency(SumUpPayment.Currency.USD);
		} else {
			builder.currency(SumUpPayment.Currency.EUR);
		}

		final SumUpPayment payment = builder.build();
		// The order is saved with option 238 first, and checkout starts on the main thread only
		// after that save emits.
		order.setIdPayment(238L);
		order
				.save()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.forEach(new Action1<Dao.CreateOrUpdateStatus>() {
					@Override
					public void call(Dao.CreateOrUpdateStatus createOrUpdateStatus) {
						SumUpAPI.checkout(getActivity(), payment, PaymentListActivity.REQUEST_SUMUP_PAYMENT);
					}
				});
	}

	public void setSumupPaymentResult(int resultCode, Intent data) {
		// SUCCESSFUL with no data counts as canceled. Only a transaction status of SUCCESSFUL
		// continues: the merchant code is committed synchronously and the transaction code becomes
		// the reference.
		if (resultCode == SumUpAPI.Response.ResultCode.SUCCESSFUL) {
			if (data == null) {
				Toast.makeText(getContext(), R.string.payment_credit_card_canceled, Toast.LENGTH_LONG).show();
				return;
			}
			TransactionInfo transactionInfo = data.getParcelableExtra("tx-info");
			if (transactionInfo != null && "SUCCESSFUL".equals(transactionInfo.getStatus())) {
				Timber.d("SumUp Transaction Success %s", transactionInfo);
				SharedPreferences.Editor prefs = PreferencesUtils.getInstance().getEditor();
				prefs.putString("sumup_merchant_code", transactionInfo.getMerchantCode());
				prefs.commit();

				transactionCode = transactionInfo.getTransactionCode();
				Toast.makeText(getContext(), R.string.payment_credit_card_approved, Toast.LENGTH_SHORT).show();

				// The Slovak edition goes through processSlovakFiscal, and a configured printer
				// means fiscalizeAndPrint. Without printers the fiscalize-then-save chain of
				// fiscalizeAndSave runs here, without the drawer and without button handling.
				if (FikVersionUtils.getInstance().isSlovakEdition()) {
					processSlovakFiscal();
				} else if (printAvailable) {
					fiscalizeAndPrint();
				} else {
					final ProgressDialog progressDialog = new ProgressDialog(getContext());
					progressDialog.show();
					fiscalize()
							.onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
								@Override
								public Observable<? extends Boolean> call(Throwable throwable) {
									Timber.e(throwable, "Fiscal: Ignoring error B");
									EETApp.getInstance().trackException(throwable);

									return Observable.just(true);
								}
							})
							.flatMap(new Func1<Boolean, Observable<OrdersModel>>() {
								@Override
								public Observable<OrdersModel> call(Boolean aBoolean) {
									Timber.d("Fiscal: SUMUP %s on %s", aBoolean, Thread.currentThread());
									return save().subscribeOn(Schedulers.io());
								}
							})
							.onErrorResumeNext(new Func1<Throwable, Observable<? extends OrdersModel>>() {
								@Override
								public Observable<? extends OrdersModel> call(Throwable throwable) {
									Timber.e(throwable, "SumUp save error");
									EETApp.getInstance().trackException(throwable);
									return Observable.empty();
								}
							})
							.doOnCompleted(new Action0() {
								@Override
								public void call() {
									progressDialog.dismiss();
								}
							})
							.subscribeOn(Schedulers.newThread())
							.observeOn(AndroidSchedulers.mainThread())
							.forEach(new Action1<OrdersModel>() {
								@Override
								public void call(OrdersModel ordersModel) {
									if (getActivity() != null && !getActivity().isFinishing()) {
										Timber.d("Finishing A");
										getActivity().setResult(Activity.RESULT_OK);
										getActivity().finish();
									}
								}
							});
				}
			} else if (transactionInfo != null) {
				Timber.e("SumUp Transaction Error %s", transactionInfo);
				Toast.makeText(getContext(), "Transaction error: " + transactionInfo.getStatus(), Toast.LENGTH_LONG).show();
			}
		} else if (resultCode == SumUpAPI.Response.ResultCode.ERROR_TRANSACTION_FAILED) {
			// Each known failure code from the checkout shows its own dialog. An unrecognized code
			// shows the raw value and is logged.
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(R.string.payment_credit_card_canceled);
			builder.setMessage(R.string.payment_credit_card_canceled_by_user);
			builder.show();
		} else if (resultCode == SumUpAPI.Response.ResultCode.ERROR_GEOLOCATION_REQUIRED) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(R.string.payment_credit_card_canceled);
			builder.setMessage("Geolocation is required. Invalid country, currency or location.");
			builder.show();
		} else if (resultCode == SumUpAPI.Response.ResultCode.ERROR_NO_CONNECTIVITY) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(R.string.payment_credit_card_canceled);
			builder.setMessage("No connectivity");
			builder.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage("Transaction cancelled. Code: " + resultCode);
			builder.show();
			Timber.w("SumUp Transaction Error/Cancelled resultCode=%d", resultCode);
			Toast.makeText(getContext(), "Transaction cancelled: " + resultCode, Toast.LENGTH_LONG).show();
		}
	}

	public final void openSmartPOSPayment() {
	}

	public void setSmartPOSPaymentResult(int resultCode, Intent data) {
		// A missing status extra defaults to 3 and falls into the generic error branch. Only
		// status 0 with transaction_approved continues to fiscalizeAndPrint; status 2 is a
		// decline.
		if (resultCode == Activity.RESULT_OK) {
			if (data == null) {
				Toast.makeText(getContext(), R.string.payment_credit_card_canceled, Toast.LENGTH_SHORT).show();
				return;
			}

			int status = data.getIntExtra("status", 3);
			if (status == 0) {
				if (data.getBooleanExtra("transaction_approved", false)) {
					Toast.makeText(getContext(), R.string.payment_credit_card_approved, Toast.LENGTH_SHORT).show();

					fiscalizeAndPrint();
				} else {
					Toast.makeText(getContext(), R.string.payment_credit_card_declined, Toast.LENGTH_SHORT).show();
				}
			} else if (status == 2) {
				Toast.makeText(getContext(), R.string.payment_credit_card_declined, Toast.LENGTH_SHORT).show();
			} else {
				Timber.e("Error Result %s", status);
				Toast.makeText(getContext(), "Chyba: " + status, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getContext(), "Transaction cancelled", Toast.LENGTH_SHORT).show();
		}
	}

	public final void checkSettlementThenSale() {
		long lastSettlementTransaction = PreferencesUtils.getInstance().getSettlementLastFirstTransaction();

		// A stored stamp older than 24 hours (86,400,000 ms) blocks the sale and offers balancing
		// on the terminal instead. A stamp of 0 means none is stored and never blocks.
		if (lastSettlementTransaction > 0 && lastSettlementTransaction < System.currentTimeMillis() - 24 * 60 * 60 * 1000) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle("Chybí uzávěrka");
			builder.setMessage("Od poslední uzávěrky proběhlo více jak 24 hodin. Je nutné provést automatickou uzávěrku před další transakcí.");
			builder.setPositiveButton("Provést uzávěrku", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					Timber.i("Sonet N910 POS terminal auto-balancing. User: #%d", PreferencesUtils.getInstance().getCurrentEmployeeId());
					Intent intent = SonetIntegrationHelper.getIntentECRInstanceForBalancing();
					getActivity().startActivityForResult(intent, PaymentListActivity.REQUEST_CODE_SONET_A910_BALANCING);
				}
			});
			builder.show();
			return;
		}

		// The pay button stays disabled until setSonetEcrResult reports busy or failed.
		payButton.setEnabled(false);
		double amount = order.getTotalPaidReal() / 1000d;

		// A zero total is refused before the terminal is called.
		if (amount == 0d) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(R.string.dialog_title_error);
			builder.setMessage("Nelze odeslat 0 Kč do terminálu");
			builder.show();
			return;
		}

		// The terminal receives the amount in whole units with the order currency, under request
		// code REQUEST_CODE_SONET_A910.
		Intent intent = SonetIntegrationHelper.getIntentECRInstanceForSale(amount, order.getCurrency());
		getActivity().startActivityForResult(intent, PaymentListActivity.REQUEST_CODE_SONET_A910);
	}

	public void setSonetEcrResult(ECR2Response result) {
		ECR2CardServiceResponse response = result.getCardServiceResponse();

		// Busy and failed re-enable pay and show a dialog. Approved stores the system number,
		// switches the option to 255 so save() records it, and runs fiscalizeAndPrint.
		if (response.isBusy()) {
			payButton.setEnabled(true);

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(R.string.dialog_title_error);
			builder.setMessage("Terminal je busy");
			builder.setPositiveButton(R.string.ok, null);
			builder.show();
		} else if (response.isApproved()) {
			transactionCode = String.format(Locale.ENGLISH, "%d", response.getSystemNumber());
			paymentOption.id = 255;
			order.setIdPayment(255L);
			fiscalizeAndPrint();

			if (PreferencesUtils.getInstance().getSettlementLastFirstTransaction() == 0) {
				// Set the datetime of last settlement transaction
				SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();
				editor.putLong(PreferencesUtils._Fields.DATE_LAST_SETTLEMENT_TRANSACTION.getKey(), new Date().getTime());
				editor.apply();
			}
		} else if (response.isTransactionFailed()) {
			payButton.setEnabled(true);

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(R.string.dialog_title_error);
			builder.setMessage("Transakce selhala.");
			builder.setPositiveButton(R.string.ok, null);
			builder.show();
		}
	}

	/* ==============================================================================================
	 * Methods - Payment Providers
	 * ==============================================================================================
	 */

	public final void payWithMonet() {
		// A new callback is made for every attempt. When its signature check fails, a reversal is
		// scheduled one second later off the main thread, while the failed result is still
		// returned.
		monetCallback = new MonetCallback(getActivity()) {
			@Override
			public boolean isSignOk() {
				boolean result = super.isSignOk();

				if (!result) {
					Observable.just(true)
							.delay(1000, TimeUnit.MILLISECONDS)
							.flatMap(new Func1<Boolean, Observable<?>>() {
								@Override
								public Observable<?> call(Boolean aBoolean) {

									return Observable.fromCallable(new Callable<Boolean>() {
										@Override
										public Boolean call() throws Exception {
											PaymentDetailCashFragment.this.reverseMonetTransaction();
											return true;
										}
									});
								}
							}).subscribe();
				}

				return result;
			}

			@Override
			public void onPopdisPrint(String s) {
				super.onPopdisPrint(s);

				Timber.d("onPopdisPrint %s", s);
			}
		};

		// The blocking Bluetooth call runs on an io thread. The amount goes in hundredths (125500
		// becomes 12550), with the invoice number peeked, not advanced.
		Observable.fromCallable(new Callable<TransactionOut>() {
			@Override
			public TransactionOut call() throws Exception {
				Timber.d("MBCA PAY");

				int invoiceNumber = PreferencesUtils.getInstance().getNextInvoiceNumberWithoutInc();
				String deviceAddress = PreferencesUtils.getInstance().getPrefManager().getString("ingenico_mpos_address", "");
				TransactionIn transactionIn = new TransactionIn(deviceAddress, TransactionCommand.MBCA_PAY, monetCallback);
				transactionIn.setAmount((long) ((order.getTotalPaidReal() / 10d)));
				transactionIn.setCurrency(0);
				transactionIn.setInvoice(String.format(Locale.ENGLISH, "%d", invoiceNumber));
				transactionIn.setTicketType(TicketType.Customer);
				transactionIn.setPartialPayment(false);

				Timber.d("MBCA TransactionIn %s", transactionIn);
				monetCallback.beginTransaction(transactionIn);
				return MonetBTAPI.doTransaction(PaymentDetailCashFragment.this.getActivity(), transactionIn);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.map(new Func1<TransactionOut, TransactionOut>() {
					@Override
					public TransactionOut call(TransactionOut transactionOut) {
						// The terminal output is written to the callback before success is judged.
						// The callback's dialog closes when the stream completes.
						monetCallback.writeTransaction(transactionOut);

						Timber.d("MBCA PAY > DONE");
						boolean isTransactionSuccess = Integer.valueOf(0).equals(transactionOut.getResultCode());
						return transactionOut;
					}
				})
				.doOnCompleted(new Action0() {
					@Override
					public void call() {
						monetCallback.dismiss();
					}
				})
				.delay(1000, TimeUnit.MILLISECONDS)
				.onErrorResumeNext(new Func1<Throwable, Observable<? extends TransactionOut>>() {
					@Override
					public Observable<? extends TransactionOut> call(Throwable throwable) {
						Timber.e(throwable, "Monet Error");
						EETApp.getInstance().trackException(throwable);
						return Observable.empty();
					}
				})
				.forEach(new Action1<TransactionOut>() {
					@Override
					public void call(TransactionOut transactionOut) {
						Timber.d("MBCA TransactionOut %s", transactionOut);
						Integer resultCode = transactionOut.getResultCode();
						// Success means a result code that is non-null, non-negative and not 201.
						// A failure offers a repeat that starts payWithMonet again.
						boolean isTransactionSuccess = resultCode != null && resultCode >= 0 && resultCode != 201;

						if (!isTransactionSuccess) {
							GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_error);
							StringBuilder sb = new StringBuilder();
							sb.append("MBCA Nastala chyba při platbě. ");
							sb.append(transactionOut.getResultCode() != null ? "#" + transactionOut.getResultCode() + ": " : "");
							sb.append(transactionOut.getMessage());
							dialog.setMessage(sb.toString());
							dialog.setButtonNegative(R.string.cancel);
							dialog.setButtonPositive(R.string.repeat_button);
							dialog.setOnClickListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == Dialog.BUTTON_POSITIVE) {
										payWithMonet();
									}
								}
							});
							dialog.show(getFragmentManager(), "monet-payment-error");
						} else {
							// On success the auth code becomes the reference, and the terminal's
							// receipt text prints on the first order printer with a 2 s delay
							// after printing. With no printers first() fails, the error is
							// swallowed and completion still runs. So fiscalizeAndPrint starts
							// either way unless a signature is pending.
							transactionCode = transactionOut.getAuthCode();

							//Print custom receipt
							Observable
									.from(PreferencesUtils.getInstance().getOrderPrinters())
									.first()
									.flatMap(new Func1<PrinterSettingsObject, Observable<?>>() {
										@Override
										public Observable<?> call(PrinterSettingsObject printerSettingsObject) {
											// Kept in printText, so the receipt from
											// fiscalizeAndPrint carries the same terminal text.
											printText = monetCallback.getOutputBufferContent();

											return PrintTask.printText(PaymentDetailCashFragment.this.getActivity(), printerSettingsObject, false, printText)
													.delay(2L, TimeUnit.SECONDS);
										}
									})
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.onErrorResumeNext(new Func1<Throwable, Observable<?>>() {
										@Override
										public Observable<?> call(Throwable throwable) {
											Timber.e(throwable, "MBCA Pay Exception");
											return Observable.empty();
										}
									})
									.doOnCompleted(new Action0() {
										@Override
										public void call() {
											Timber.d("MBCA PAY > ONCOMPLETED");
											if (!monetCallback.isSignPending()) {
												fiscalizeAndPrint();
											}
										}
									})
									.forEach(new Action1<Object>() {
										@Override
										public void call(Object o) {
											Timber.d("MBCA Receipt done");
										}
									});
						}
					}
				});
	}

	public final void reverseMonetTransaction() {
		// Sends a reversal through the current monetCallback. Result code 0 prints the terminal's
		// reversal text on the first order printer and re-enables pay. Anything else shows an
		// error whose repeat button starts a new payment through payWithMonet.
		Timber.d("MBCA REVERSE");
		Observable
				.fromCallable(new Callable<TransactionOut>() {
					@Override
					public TransactionOut call() throws Exception {
						Timber.d("MBCA REVERSE II");
						String deviceAddress = PreferencesUtils.getInstance().getPrefManager().getString("ingenico_mpos_address", "");
						TransactionIn transactionIn = new TransactionIn(deviceAddress, TransactionCommand.MBCA_REVERSAL, monetCallback);
						monetCallback.beginTransaction(transactionIn);
						TransactionOut transactionOut = MonetBTAPI.doTransaction(PaymentDetailCashFragment.this.getActivity(), transactionIn);

						return transactionOut;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map(new Func1<TransactionOut, TransactionOut>() {
					@Override
					public TransactionOut call(TransactionOut transactionOut) {
						monetCallback.writeTransaction(transactionOut);
						boolean isTransactionSuccess = Integer.valueOf(0).equals(transactionOut.getResultCode());
						return transactionOut;
					}
				})
				.delay(1000L, TimeUnit.MILLISECONDS)
				.forEach(new Action1<TransactionOut>() {
					@Override
					public void call(TransactionOut transactionOut) {
						monetCallback.dismiss();

						Timber.d("TransactionOut %s", transactionOut);

						if (Integer.valueOf(0).equals(transactionOut.getResultCode())) {
							Observable
									.from(PreferencesUtils.getInstance().getOrderPrinters())
									.first()
									.flatMap(new Func1<PrinterSettingsObject, Observable<?>>() {
										@Override
										public Observable<?> call(PrinterSettingsObject printerSettingsObject) {
											printText = monetCallback.getOutputBufferContent();
											Timber.d("Printing %s", printText);

											return PrintTask.printText(PaymentDetailCashFragment.this.getActivity(), printerSettingsObject, false, printText);
										}
									})
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.doOnCompleted(new Action0() {
										@Override
										public void call() {
											Timber.d("MBCA REVERSE > COMPLETED");
											payButton.setEnabled(true);
										}
									})
									.forEach(new Action1<Object>() {
										@Override
										public void call(Object o) {
											Timber.d("Receipt done");
										}
									});
						} else {
							GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_error);
							StringBuilder sb = new StringBuilder();
							sb.append("Nastala chyba při reverse. ");
							sb.append(transactionOut.getResultCode() != null ? "#" + transactionOut.getResultCode() + ": " : "");
							sb.append(transactionOut.getMessage());
							dialog.setMessage(sb.toString());
							dialog.setButtonNegative(R.string.cancel);
							dialog.setButtonPositive(R.string.repeat_button);
							dialog.setOnClickListener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == Dialog.BUTTON_POSITIVE) {
										payWithMonet();
									}
								}
							});
							dialog.show(getFragmentManager(), "monet-payment-error");

						}
					}
				});
	}

	public final void openMyPOSPayment() {
		// The amount is in whole units, so 125500 gives 125.5. Unknown currencies fall back to
		// EUR, and the activity opens with request code 481.
		MyPOSPayment.Builder builder = MyPOSPayment.builder()
				.productAmount(order.getTotalPaidReal() / 1000d)
				.foreignTransactionId(String.format(Locale.ENGLISH, "%d", order.getInvoiceNumber()))
				.foreignTransactionId(UUID.randomUUID().toString());

		if ("CZK".equals(order.getCurrency())) {
			builder.currency(Currency.CZK);
		} else if ("EUR".equals(order.getCurrency())) {
			builder.currency(Currency.EUR);
		} else if ("BGN".equals(order.getCurrency())) {
			builder.currency(Currency.BGN);
		} else if ("CHF".equals(order.getCurrency())) {
			builder.currency(Currency.CHF);
		} else if ("DKK".equals(order.getCurrency())) {
			builder.currency(Currency.DKK);
		} else if ("GBP".equals(order.getCurrency())) {
			builder.currency(Currency.GBP);
		} else if ("HRK".equals(order.getCurrency())) {
			builder.currency(Currency.HRK);
		} else if ("HUF".equals(order.getCurrency())) {
			builder.currency(Currency.HUF);
		} else if ("ISK".equals(order.getCurrency())) {
			builder.currency(Currency.ISK);
		} else if ("NOK".equals(order.getCurrency())) {
			builder.currency(Currency.NOK);
		} else if ("PLN".equals(order.getCurrency())) {
			builder.currency(Currency.PLN);
		} else if ("RON".equals(order.getCurrency())) {
			builder.currency(Currency.RON);
		} else if ("SEK".equals(order.getCurrency())) {
			builder.currency(Currency.SEK);
		} else if ("USD".equals(order.getCurrency())) {
			builder.currency(Currency.USD);
		} else {
			builder.currency(Currency.EUR);
		}

		MyPOSPayment payment = builder.build();
		MyPOSAPI.openPaymentActivity(getActivity(), payment, 481);
	}

	public final void payWithLorvolor() {
		// Launches the named external terminal activity with a JSON extra: the amount in whole
		// units, operation "CP" and a random transaction id.
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("sk.co.lorvolor.posterminal", "sk.co.lorvolor.posterminal.MainActivity"));
		JSONObject json = new JSONObject();

		String jsonString = "";
		try {
			json.put("Amount", ((double) order.getTotalPaidReal()) / 1000.0d);
			json.put("Operation", "CP");
			json.put("TransactionID", UUID.randomUUID().toString());

			jsonString = json.toString();
		} catch (JSONException e) {
			Timber.e(e, "JSON error");
		}

		// The string stays empty only when building the JSON failed, and then nothing is launched.
		if (jsonString.isEmpty()) {
			return;
		}

		intent.putExtra("POS_EMULATOR_EXTRA", jsonString);

		try {
			// Started from the fragment itself, so the result for code 482 is delivered to this
			// fragment, not to the activity. A missing app is only logged.
			startActivityForResult(intent, 482);
		} catch (Exception ex) {
			Timber.e(ex, "Launching intent error");
		}
	}

	/* ==============================================================================================
	 * Methods - Slovak Payment Providers
	 * ==============================================================================================
	 */

	public final void startDaldenorReceipt() {
		if (getActivity() == null || order == null) {
			return;
		}

		// Demo builds skip daldeNor, use invoice number 0 and go straight to fiscalizeAndPrint.
		if (FikVersionUtils.getInstance().isDemo()) {
			order.setInvoiceNumber(0);
			fiscalizeAndPrint();
			return;
		}

		// Options 239, 234 and 251 bypass daldeNor: invoice number 0, then straight to
		// fiscalizeAndPrint.
		if (paymentOption.id == 239
				|| paymentOption.id == 234
				|| paymentOption.id == 251) {
			order.setInvoiceNumber(0);
			fiscalizeAndPrint();
			return;
		}

		try {
			// Get Register Data
			final RegisterReceiptRequest request = new RegisterReceiptRequest();
			final ReceiptDataCType receipt = new ReceiptDataCType();
			receipt.setCreateDate(new Date());
			receipt.setIssueDate(new Date());
			receipt.setReceiptType(ReceiptTypeType.PD);

			// Options 236 and 253 register an invoice (type UF) whose reference is the note text,
			// and an empty note stops with an error dialog. These receipts carry no VAT breakdown
			// and no items.
			if (paymentOption.id == 236
					|| paymentOption.id == 253) {
				String invoiceNumber = noteView.getText().toString();

				if (TextUtils.isEmpty(invoiceNumber)) {
					GenericMessageFragmentDialog d = GenericMessageFragmentDialog.newInstance(R.string.error_daldenor);
					d.setMessage("Faktůra vyžaduje zadání reference v poznámke");
					d.show(getFragmentManager(), "daldenor-invoice-error");

					return;
				}

				receipt.setReceiptType(ReceiptTypeType.UF);
				receipt.setInvoiceNumber(invoiceNumber);
			}

			// The amount is the tax-inclusive total rounded to two decimals: 125500 gives 125.5.
			receipt.setAmount(SimpleUtils.round(order.getTotalPaidTaxIncl() / 1000.0d, 2));

			if (paymentOption.id != 236
					&& paymentOption.id != 253) {
				// VAT bases and amounts for rate factors 1.2 and 1.1, plus the tax-free base, are
				// each converted from thousandths.
				receipt.setTaxBaseBasic(order.getTaxBaseForVat(1.2) / 1000.0d);
				receipt.setBasicVatAmount(order.getTaxAmountForVat(1.2) / 1000.0d);
				receipt.setTaxBaseReduced(order.getTaxBaseForVat(1.1) / 1000.0d);
				receipt.setReducedVatAmount(order.getTaxAmountForVat(1.1) / 1000.0d);
				receipt.setTaxFreeAmount(order.getTaxBaseForVat(1.0) / 1000.0d);
			}

			UnitNameLookuper unitLookuper = new UnitNameLookuper(getContext());

			// Invoices are registered without items
			if (order.__details.size() > 0
					&& paymentOption.id != 236
					&& paymentOption.id != 253) {
				final ArrayList<ItemCType> items = new ArrayList<>();
				for (OrderDetailsModel orderDetail : order.__details) {
					// Deleted and canceled lines are left out of the item list.
					if (!orderDetail.isDeleted() && orderDetail.getDateCanceled() == null) {
						ItemCType item = new ItemCType();
						item.setName(orderDetail.getProductName());
						// The unit price goes from thousandths to three decimals, then is
						// multiplied by quantity: 12500 for 2 pieces gives 25.000. Dividing by
						// 1000 always terminates, so divide without a MathContext cannot throw
						// here.
						item.setPrice(new BigDecimal(orderDetail.getProductPriceBilledTaxIncl().intValue())
								.divide(new BigDecimal(1000.00d))
								.setScale(3, RoundingMode.HALF_UP)
								.multiply(new BigDecimal(orderDetail.getProductQuantity()))
								.setScale(3, RoundingMode.HALF_UP));
						item.setQuantity(orderDetail.getProductQuantity());
						item.setUnit(unitLookuper.getNameForUnit(orderDetail.getProductUnit()));

						// Rate factors are compared exactly with ==. Any factor other than 1.2,
						// 1.1 or 1.0 is logged and the item gets no VAT rate; non-VAT payers
						// always send 0.
						if (PreferencesUtils.getInstance().isVatTaxPayer()) {
							if (orderDetail.getTaxPstRate() == 1.2) {
								item.setVatRate(20.0d);
							} else if (orderDetail.getTaxPstRate() == 1.1) {
								item.setVatRate(10.0d);
							} else if (orderDetail.getTaxPstRate() == 1.0) {
								item.setVatRate(0.0d);
							} else {
								Timber.e("Unsupported VAT Tax rate %f", orderDetail.getTaxPstRate());
							}
						} else {
							item.setVatRate(0.0d);
						}

						// Detect Payment Kind
						if (orderDetail.getProductPriceBilledTaxIncl() > 0) {
							// Positive prices give K items and zero or negative prices give Z;
							// deposit packaging overrides either with VO.
							item.setItemType(ItemTypeType.K);
						} else {
							item.setItemType(ItemTypeType.Z);
						}

						if (orderDetail.isDepositPackaginItem()) {
							item.setItemType(ItemTypeType.VO);
						}

						items.add(item);
					}
				}
				receipt.setItems(items);
			}

			request.setReceiptData(receipt);

			// Headers
			final RegisterReceiptRequestHeaderCType header = new RegisterReceiptRequestHeaderCType();
			header.setRequestDate(new Date());
			header.setSwId("-EMPTY-");
			header.setUuid("-EMPTY-");
			header.setSendingCount(1L);
			request.setHeader(header);

			// When validation fails the errors are shown and the daldeNor app is not launched.
			if (!request.isReceiptDataRegressionValid()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.dialog_title_error);
				builder.setMessage(request.getValidationErrors().toString());
				builder.show();
			} else {
				// On Hit-family devices the cash drawer opens before the external app is launched.
				if (Loader.isHit() || Loader.isHitXL() || Loader.isHitM() || Loader.isHit108L()) {
					// Open the cash drawer
					CashDrawer.newInstance().kickOutPin2(300);
				}

				final Intent intent = PPEKKLauncherHelpers.getLaunchIntent(PreferencesUtils.getInstance().getCashRegisterId(), request);
				getActivity().startActivityForResult(intent, PaymentListActivity.REQUEST_PPEKK);
			}
		} catch (Throwable e) {
			// Any throwable, whether from building the request or from launching, is shown with
			// the not-installed text and the exception itself.
			Timber.e(e);

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(R.string.dialog_title_error);

			builder.setMessage(getString(R.string.ppekk_not_installed) + "\n" + e.toString());
			builder.show();
		}
	}

	public final void processSlovakFiscal() {
		Timber.d("processSlovakFiscal()");

		// Satomar devices print and register through the LDM client; every other setup goes to
		// startDaldenorReceipt.
		if (Loader.isV1SSatomar()) {
			final ProgressDialog progressDialog = new ProgressDialog(getContext());
			progressDialog.setCancelable(false);
			progressDialog.setTitle("Odesílám data...");
			progressDialog.show();

			LdmClient ldmClient;
			// The detail activity owns an existing client; otherwise a new one is created and
			// connected for this call.
			if (getActivity() instanceof PaymentDetailActivity) {
				ldmClient = ((PaymentDetailActivity) getActivity()).getLdmClient();
			} else {
				// from w900dp the payment list holds this fragment beside itself and has no client
				ldmClient = new LdmClient(getContext());
				ldmClient.connect();
			}

			new SatomarPrintBuilder(getContext(), ldmClient)
					.buildAndSend(order)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.onErrorResumeNext(new Func1<Throwable, Observable<? extends SatomarPrintBuilder.SatomarPrintResult>>() {
						@Override
						public Observable<? extends SatomarPrintBuilder.SatomarPrintResult> call(Throwable throwable) {
							// LDM errors are logged and end the stream empty, so completion still
							// dismisses the dialog.
							Timber.e(throwable, "LDM Error");
							return Observable.empty();
						}
					})
					.doOnCompleted(new Action0() {
						@Override
						public void call() {
							progressDialog.dismiss();
						}
					})
					.flatMap(new Func1<SatomarPrintBuilder.SatomarPrintResult, Observable<OrdersModel>>() {
						@Override
						public Observable<OrdersModel> call(SatomarPrintBuilder.SatomarPrintResult result) {
							Timber.d("Got CHDU Result %s", result);

							// On an OK result, the invoice number is the CPD value without its
							// first two characters, parsed as an int; a non-numeric value throws
							// inside flatMap and reaches the dialog below. A new fiscal record
							// takes the UID as FIK and gets a fiscal date only when the UID
							// exists; save() then stores everything.
							if (result.isOK()) {
								order.setInvoiceNumber(Integer.parseInt(result.getB41Result().getCpd().substring(2)));
								order.setDateFiscalized(new Date());
								order.setIdPayment((long) paymentOption.id);

								FiscalModel fiscal = new FiscalModel();
								fiscal.setPkp(result.getB41Result().getPkp());
								fiscal.setFik(result.getB41Result().getUid());
								if (result.getB41Result().getUid() != null) {
									fiscal.setDateFiscalized(order.getDateFiscalized());
								}
								fiscal.setDateLastAttemt(new Date());
								fiscal.setIdCashRegister(PreferencesUtils.getInstance().getCashRegisterId());
								fiscal.setIdEmployee(PreferencesUtils.getInstance().getCurrentEmployeeId());
								fiscal.setIdOrder(order.getId());
								fiscal.setIdShop(PreferencesUtils.getInstance().getShopId());
								fiscal.setTotalAmount(order.getTotalPaidTaxIncl());
								order.__fiscal = fiscal;

								return save().subscribeOn(Schedulers.io());
							}

							// A result that is not OK becomes a PrintException carrying the device
							// result code.
							return Observable.error(new PrintException(result.getResultCode()));
						}
					})
					.onErrorResumeNext(new Func1<Throwable, Observable<? extends OrdersModel>>() {
						@Override
						public Observable<? extends OrdersModel> call(Throwable throwable) {
							// Parse, save and result-code errors all end here in an error dialog,
							// and the activity stays open.
							progressDialog.dismiss();
							Timber.d(throwable, "Saving FIK");
							GenericMessageFragmentDialog.showErrorDialog((AbstractActivity) getActivity(), throwable);

							return Observable.empty();
						}
					})
					.forEach(new Action1<OrdersModel>() {
						@Override
						public void call(OrdersModel ordersModel) {
							Timber.d("LDM Saving Order #%d", ordersModel.getId());

							if (getActivity() != null && !getActivity().isFinishing()) {
								Timber.d("LDM Finishing A");

								getActivity().setResult(Activity.RESULT_OK);
								getActivity().finish();
							}
						}
					});
		} else {
			startDaldenorReceipt();
		}
	}

	/**
	 * Stores the daldeNor result from the launcher extras: uid as FIK, pkp, and the receipt number.
	 * The receipt number is a long cast to int and becomes 0 when the extra is missing. The order
	 * id comes from the fragment arguments.
	 */
	public void setAsPaymentSlovakCompleted(Intent intent) {
		Toast.makeText(getActivity(), "Completed daldeNor (A)", Toast.LENGTH_SHORT).show();

		FiscalModel fiscal = new FiscalModel();
		// The fiscal date and the last attempt share one timestamp.
		fiscal.setDateFiscalized(new Date());
		fiscal.setDateLastAttemt(fiscal.getDateFiscalized());
		fiscal.setFik(intent.getStringExtra("cz.jalrato.ppekk.uid"));
		fiscal.setPkp(intent.getStringExtra("cz.jalrato.ppekk.pkp"));
		fiscal.setIdCashRegister(PreferencesUtils.getInstance().getCashRegisterId());
		fiscal.setIdEmployee(PreferencesUtils.getInstance().getCurrentEmployeeId());
		fiscal.setIdShop(PreferencesUtils.getInstance().getShopId());
		fiscal.setIdOrder(orderId);
		fiscal.setTotalAmount(order.getTotalPaidTaxIncl());

		if (intent.hasExtra("cz.jalrato.ppekk.receipt_number")) {
			fiscal.setIdTransaction(intent.getLongExtra("cz.jalrato.ppekk.receipt_number", 0L));
		}

		order.setInvoiceNumber((int) intent.getLongExtra("cz.jalrato.ppekk.receipt_number", 0L));
		order.__fiscal = fiscal;
		order.setDateFiscalized(fiscal.getDateFiscalized());

		// Closes the activity with RESULT_OK once the order is saved.
		save()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.forEach(new Action1<OrdersModel>() {
					@Override
					public void call(OrdersModel ordersModel) {
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
					}
				});
	}

	/**
	 * Save Order to Database
	 */
	public final Observable<OrdersModel> save() {
		// An order without lines fails at once with IllegalStateException, which fiscalizeAndSave
		// shows in its save-error dialog.
		if (order.__details == null || order.__details.size() == 0) {
			return Observable.error(new IllegalStateException("Saving Order error #824. Order is missing items. OrdersModel id: #" + order.getId()));
		} else {
			// Everything below runs blocking inside one callable, on whatever scheduler the caller
			// subscribes with; every caller here uses io.
			return Observable
					.fromCallable(new Callable<OrdersModel>() {
						@Override
						public OrdersModel call() throws Exception {
							Timber.d("Saving Order #%d on %s", order.getId(), Thread.currentThread());
							Date currentDate = new Date();

							// The note field's current text, trimmed, replaces the order note.
							order.setNote(noteView.getText().toString().trim());

							// Empty paid, closed, collected and tax dates get the fiscal record's
							// date when it is set and is not the epoch, otherwise now. A
							// fiscalized order therefore carries the server's receipt time.
							if (order.__fiscal != null
									&& (order.__fiscal.getDateFiscalized() != null && order.__fiscal.getDateFiscalized().getTime() != 0)) {
								currentDate = order.__fiscal.getDateFiscalized();
							}

							if (order.getDatePaid() == null) {
								order.setDatePaid(currentDate);
							}
							if (order.getDateClosed() == null) {
								order.setDateClosed(currentDate);
							}
							if (order.getDateCollected() == null) {
								order.setDateCollected(currentDate);
							}
							if (order.getDateTaxReported() == null) {
								order.setDateTaxReported(currentDate);
							}
							// The order's fiscal date is copied from the record only while it is
							// null, so a Date(0) left by a skip in fiscalize is kept.
							if (order.getDateFiscalized() == null && (order.__fiscal != null && order.__fiscal.getDateFiscalized() != null)) {
								order.setDateFiscalized(order.__fiscal.getDateFiscalized());
							}

							// Transactions are written at most once. An untrackable option, or an
							// order already holding transactions (for example from an earlier save
							// in this fragment), writes none.
							boolean isTrackable = paymentOption.isTransactionTrackable();
							if (order.__transaction == null) {
								order.__transaction = new ArrayList<>();
							}

							/** Adding TransactionModel to OrdersBase */
							if (!isTrackable || order.__transaction.size() != 0) {
								Timber.w("Transaction is not trackable for Order: #%d. User #%d", order.getId(), PreferencesUtils.getInstance().getCurrentEmployeeId());
							} else if (paymentOption.id == 250) {
								// Split payment: each non-zero part becomes a transaction of its
								// payment type in thousandths, so 60.5 gives 60500. Whatever
								// remains of amountToPay is recorded as type 221: amountToPay
								// 125500 with parts 50.0 and 60.5 leaves 15000. Each new id
								// overwrites the fiscal record's link, which ends on the last
								// transaction saved.
								int currentAmount = amountToPay;
								Map<Integer, Double> paymentCombine = paymentCombineView.getPaymentCombine();
								for (Integer paymentId : paymentCombine.keySet()) {
									int inCents = (int) Math.round(paymentCombine.get(paymentId) * 1000d);
									currentAmount -= inCents;

									if (inCents != 0) {
										//Create Transaction
										TransactionsModel transaction = new TransactionsModel();
										transaction.setId(SimpleUtils.getRandomId(TransactionsModel.TABLE_SYNC_ID));
										transaction.setCurrency(order.getCurrency());
										transaction.setIdCashRegister(order.getIdCashRegister());
										transaction.setIdCustomer(order.getIdCustomer());
										transaction.setIdEmployee(PreferencesUtils.getInstance().getCurrentEmployeeId());
										transaction.setIdOrder(order.getId());
										transaction.setIdShift(PreferencesUtils.getInstance().getCurrentShiftId());
										transaction.setIdShop(PreferencesUtils.getInstance().getShopId());
										transaction.setPaymentType(paymentId);
										transaction.setTransactionType(1221);
										transaction.setTotalAmount(inCents);
										transaction.setNote(String.format(Locale.ENGLISH, "#%s", order.getInvoiceNumber()));

										if (transactionCode != null) {
											transaction.setTransactionCode(transactionCode);
										}

										if (order.__fiscal != null) {
											order.__fiscal.setIdTransaction(transaction.getId());
										}

										transaction.saveBlockingThrowable();
										order.__transaction.add(transaction);

										// For a known customer, parts paid with id 243 also book a
										// negative balance entry: 50000 becomes -50.0.
										if (order.getIdCustomer() != null && paymentId == 243) {
											StockHistoryModel stockHistory = new StockHistoryModel();
											stockHistory.setQuantity(SimpleUtils.round(-1 * (inCents / 1000d), 2));
											stockHistory.setIdEmployee(order.getIdEmployee());
											stockHistory.setIdRecord(order.getIdCustomer());
											stockHistory.setNote(String.format(Locale.ENGLISH, "%d", order.getOrderSerialNumber()));
											stockHistory.setStockType(6);
											stockHistory.setStockHistoryType(2);
											stockHistory.setDateStocked(new Date());
											stockHistory.setIdOrder(order.getId());
											stockHistory.setIdCashRegister(PreferencesUtils.getInstance().getCashRegisterId());
											stockHistory.setIdShop(PreferencesUtils.getInstance().getShopId());
											stockHistory.saveBlockingThrowable();

											Timber.d("Deducted from customer's balance #%d : %f type: %d", order.getIdCustomer(), stockHistory.getQuantity(), paymentId);
										}
									}
								}

								if (currentAmount != 0) {
									//Create Transaction
									TransactionsModel transaction = new TransactionsModel();
									transaction.setId(SimpleUtils.getRandomId(TransactionsModel.TABLE_SYNC_ID));
									transaction.setCurrency(order.getCurrency());
									transaction.setIdCashRegister(order.getIdCashRegister());
									transaction.setIdCustomer(order.getIdCustomer());
									transaction.setIdEmployee(PreferencesUtils.getInstance().getCurrentEmployeeId());
									transaction.setIdOrder(order.getId());
									transaction.setIdShift(PreferencesUtils.getInstance().getCurrentShiftId());
									transaction.setIdShop(PreferencesUtils.getInstance().getShopId());
									transaction.setPaymentType(221);
									transaction.setTransactionType(1221);
									transaction.setTotalAmount(currentAmount);
									transaction.setNote(String.format(Locale.ENGLISH, "#%s", order.getInvoiceNumber()));

									if (transactionCode != null) {
										transaction.setTransactionCode(transactionCode);
									}

									if (order.__fiscal != null) {
										order.__fiscal.setIdTransaction(transaction.getId());
									}

									transaction.saveBlockingThrowable();
									order.__transaction.add(transaction);
								}
							} else {
								// Single payment: one transaction for amountToPay under the option
								// id, so a discount typed on screen is what gets recorded.
								TransactionsModel transaction = new TransactionsModel();
								transaction.setId(SimpleUtils.getRandomId(TransactionsModel.TABLE_SYNC_ID));
								transaction.setCurrency(order.getCurrency());
								transaction.setIdCashRegister(order.getIdCashRegister());
								transaction.setIdCustomer(order.getIdCustomer());
								transaction.setIdEmployee(PreferencesUtils.getInstance().getCurrentEmployeeId());
								transaction.setIdOrder(order.getId());
								transaction.setIdShift(PreferencesUtils.getInstance().getCurrentShiftId());
								transaction.setIdShop(PreferencesUtils.getInstance().getShopId());
								transaction.setPaymentType(paymentOption.id);
								transaction.setTransactionType(1221);
								transaction.setTotalAmount(amountToPay);
								transaction.setNote(String.format(Locale.ENGLISH, "#%s", order.getInvoiceNumber()));

								if (transactionCode != null) {
									transaction.setTransactionCode(transactionCode);
								}

								if (order.__fiscal != null) {
									order.__fiscal.setIdTransaction(transaction.getId());
								}

								transaction.saveBlockingThrowable();
								order.__transaction.add(transaction);
							}

							// The invoice number is assigned here only if fiscalization did not
							// already take one. Custom-numbering options draw from the
							// delivery-slip sequence, and the transactions above were built before
							// this point.
							if (order.getInvoiceNumber() == null) {
								if (paymentOption.isCustomNumbering()) {
									order.setInvoiceNumber(PreferencesUtils.getInstance().getNextDeliverySlipNumber());
								} else {
									order.setInvoiceNumber(PreferencesUtils.getInstance().getNextInvoiceNumber());
								}
								Timber.d("Setting invoice number to B: %d", order.getInvoiceNumber());
							}

							// Credits and points become transactions in the pseudo-currencies _CR
							// and _PT, type 1221 when positive and 1226 when negative. They are
							// saved only for trackable options and are not added to __transaction.
							if (order.getIdCustomer() != null) {
								//CREDITS
								if (order.getTotalCredits() != null && order.getTotalCredits() != 0) {
									TransactionsModel transaction = new TransactionsModel();
									transaction.setId(SimpleUtils.getRandomId(TransactionsModel.TABLE_SYNC_ID));
									transaction.setCurrency("_CR");
									transaction.setIdCashRegister(order.getIdCashRegister());
									transaction.setIdCustomer(order.getIdCustomer());
									transaction.setIdEmployee(PreferencesUtils.getInstance().getCurrentEmployeeId());
									transaction.setIdOrder(order.getId());
									transaction.setIdShift(PreferencesUtils.getInstance().getCurrentShiftId());
									transaction.setIdShop(PreferencesUtils.getInstance().getShopId());
									transaction.setPaymentType(241);
									transaction.setTransactionType(order.getTotalCredits() > 0 ? 1221 : 1226);
									transaction.setTotalAmount(order.getTotalCredits());

									if (isTrackable) {
										transaction.saveBlockingThrowable();
									}
								}

								//POINTS
								if (order.getTotalPoints() != null && order.getTotalPoints() != 0) {
									TransactionsModel transaction = new TransactionsModel();
									transaction.setId(SimpleUtils.getRandomId(TransactionsModel.TABLE_SYNC_ID));
									transaction.setCurrency("_PT");
									transaction.setIdCashRegister(order.getIdCashRegister());
									transaction.setIdCustomer(order.getIdCustomer());
									transaction.setIdEmployee(PreferencesUtils.getInstance().getCurrentEmployeeId());
									transaction.setIdOrder(order.getId());
									transaction.setIdShift(PreferencesUtils.getInstance().getCurrentShiftId());
									transaction.setIdShop(PreferencesUtils.getInstance().getShopId());
									transaction.setPaymentType(242);
									transaction.setTransactionType(order.getTotalPoints() > 0 ? 1221 : 1226);
									transaction.setTotalAmount(order.getTotalPoints());

									if (isTrackable) {
										transaction.saveBlockingThrowable();
									}
								}

								//PAYMENT ACCOUNT CREDIT FUND DEDUCTING
								if (order.getTotalFundCredits() != 0) {
									// Fund credits book a balance entry of type 3 in whole units,
									// keeping the sign stored on the order.
									StockHistoryModel stockHistory = new StockHistoryModel();
									stockHistory.setQuantity(order.getTotalFundCredits() / 1000d);
									stockHistory.setIdEmployee(order.getIdEmployee());
									stockHistory.setIdRecord(order.getIdCustomer());
									stockHistory.setNote(String.format(Locale.ENGLISH, "%d", order.getOrderSerialNumber()));
									stockHistory.setStockType(6);
									stockHistory.setStockHistoryType(3);
									stockHistory.setDateStocked(new Date());
									stockHistory.setIdOrder(order.getId());
									stockHistory.setIdCashRegister(PreferencesUtils.getInstance().getCashRegisterId());
									stockHistory.setIdShop(PreferencesUtils.getInstance().getShopId());
									stockHistory.saveBlockingThrowable();

									Timber.d("Deducted from customer's balance #%d : %f", order.getIdCustomer(), stockHistory.getQuantity());
								}
							}

							// The fiscal record, now holding its transaction id, is saved only
							// while at least one fiscal mode is enabled.
							if (order.__fiscal != null && PreferencesUtils.getInstance().isFiscalEnabledAny()) {
								order.__fiscal.saveBlockingThrowable();
								Timber.d("Saved Fiscal #%d", order.__fiscal.getId());
							}

							final Date datePaid = new Date();
							// Canceled lines are left alone. Every other line gets the same paid
							// time, shift, option and customer, and its version is that time in
							// millis.
							for (OrderDetailsModel orderDetail : order.__details) {
								if (orderDetail.isCanceled()) {
									continue;
								}

								orderDetail.setDatePaid(datePaid);
								orderDetail.setDateUpdated(datePaid);
								orderDetail.setIdShift(PreferencesUtils.getInstance().getCurrentShiftId());
								orderDetail.setIdPayment((long) paymentOption.id);
								orderDetail.setIdCustomer(order.getIdCustomer());
								orderDetail.setVersion(datePaid.getTime());

								order.setSynced(false);
								orderDetail.saveBlockingThrowable();
							}

							// Order fields are set after the lines; the unsynced flag and the new
							// version mark it for the sync requested below.
							order.setIdPayment((long) paymentOption.id);
							if (order.getDatePaid() == null) {
								order.setDatePaid(datePaid);
							}
							order.setIdShift(PreferencesUtils.getInstance().getCurrentShiftId());
							order.setSynced(false);
							order.setVersion(datePaid.getTime());

							int orderSavedRes = order.saveBlockingThrowable();
							Timber.d("Order Saved #%d res=%d on %s", order.getId(), orderSavedRes, Thread.currentThread());

							/* ================================================================================
							 * Deduct from stock
							 * ================================================================================
							 */
							if (PreferencesUtils.getInstance().isStockManagement() && paymentOption.isStockDeduct()) {
								// Stock is deducted only with stock management on and an option
								// that deducts. Every line, canceled ones included, is passed to
								// deductFromStockBlocking.
								for (OrderDetailsModel orderDetail : order.__details) {
									ProductsModel.deductFromStockBlocking(order, orderDetail, true);
								}
							}

							/* ================================================================================
							 * Request Sync
							 * ================================================================================
							 */
							if (getContext() != null && isAdded()) {
								// A sync is requested only while the fragment is still attached.
								Account syncAccount = FikAuthenticator.getSyncAccount(getContext(), PreferencesUtils.getInstance().getCashRegisterId(), AccountManager.get(getContext()));
								if (syncAccount != null) {
									Bundle params = new Bundle();
									ContentResolver.requestSync(syncAccount, getContext().getResources().getString(R.string.auth_authority), params);
								}
							}

							// Analytics get the rounded whole-unit total (125500 gives 126), the
							// product count and the option id.
							Bundle params = new Bundle();
							params.putString("currency", order.getCurrency());
							params.putDouble("price", Math.round(order.getTotalPaidReal() / 1000d));
							params.putDouble("quantity", order.getTotalProducts());
							params.putInt("payment_id", paymentOption.id);

							EETApp.getInstance().trackFirebaseEvent("order_completed", params);
							EETApp.getInstance().trackEvent("order", "payment-" + order.getCurrency(), "paid-" + paymentOption.id, Math.round(order.getTotalPaidReal() / 1000d));

							return order;
						}
					});
		}
	}

	public final void loadCustomerAccount() {
		// Fetches account data for the order's customer. An error shows the retry layout, and
		// completion hides the progress either way.
		getView().findViewById(R.id.error_layout).setVisibility(View.GONE);
		accountProgress.setVisibility(View.VISIBLE);

		RestClient.get()
				.getApiService()
				.getAccountsById(String.valueOf(order.getIdCustomer()))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.onErrorResumeNext(new Func1<Throwable, Observable<? extends ApiAccountBalanceResponse>>() {
					@Override
					public Observable<? extends ApiAccountBalanceResponse> call(Throwable throwable) {
						Timber.e(throwable, "Loading credit error");

						getView().findViewById(R.id.error_layout).setVisibility(View.VISIBLE);

						return Observable.empty();
					}
				})
				.doOnCompleted(new Action0() {
					@Override
					public void call() {
						accountProgress.setVisibility(View.GONE);
					}
				})
				.forEach(new Action1<ApiAccountBalanceResponse>() {
					@Override
					public void call(ApiAccountBalanceResponse ordersModelsEetResponse) {
						Timber.d("Credit loaded");

						customerAccountLayout.setVisibility(View.VISIBLE);
						payButton.setEnabled(true);

						double balance = new Random().nextInt(500) + 200;
						TextView balanceView = (TextView) getView().findViewById(R.id.customerAccountBalance);
						TextView accountNumberView = (TextView) getView().findViewById(R.id.customerAccountNumber);
						if (customer != null) {
							accountNumberView.setText("201-1459-406");
						} else {
							accountNumberView.setText("- -");
						}
						balanceView.setText(priceFormat.format(balance));

						// Pay stays enabled only while the displayed balance is above the order
						// total in whole units.
						if (balance > (order.getTotalPaidReal() / 1000d)) {
							payButton.setEnabled(true);
						} else {
							payButton.setEnabled(false);
						}
					}
				});
	}

	public void setCustomer(CustomersModel customer) {
		// Stores the chosen customer, hides the no-account notice and reloads the balance; the
		// view must already exist.
		this.customer = customer;

		View v = getView();
		v.findViewById(R.id.no_account_layout).setVisibility(View.GONE);

		loadCustomerAccount();
	}

	/* ==============================================================================================
	 * Events - Handlers
	 * ==============================================================================================
	 */

	private void onPrintClicked(View v) {
		if (isDoubleClickIntercepted(v)) {
			return;
		}

		// Print goes straight to fiscalizeAndPrint, without the classify and refund prompts that
		// the pay button uses.
		fiscalizeAndPrint();
	}

	private void onPayButtonClicked(View v) {
		if (isDoubleClickIntercepted(v)) {
			return;
		}

		// Classification, when required, comes first and only then processPayment.
		runWithClassify(new Runnable() {
			@Override
			public void run() {
				processPayment();
			}
		});
	}

	private void processPayment() {
		// On PAX devices option 222 opens the MyPOS payment.
		if (Loader.isPAX() && paymentOption.id == 222) {
			openMyPOSPayment();
		} else if (Loader.isPAX() && paymentOption.id == 222) {
			payWithLorvolor();
		} else {
			// On N910 devices options 222 and 255 pass the refund check, then the settlement check
			// for the built-in terminal, and return.
			if (Loader.isN910() && (paymentOption.id == 222 || paymentOption.id == 255)) {
				runWithRefundCheck(new Runnable() {
					@Override
					public void run() {
						checkSettlementThenSale();
					}
				});
				return;
			}

			// Otherwise the first matching rule wins: the external terminal for 222, then 238,
			// 244, 245, then daldeNor mode, auto-print and plain save. Only the terminal path gets
			// the refund prompt.
			if (PreferencesUtils.getInstance().isPaymentTerminalEnabled() && paymentOption.id == 222) {
				runWithRefundCheck(new Runnable() {
					@Override
					public void run() {
						openSonetPayment();
					}
				});
			} else if (paymentOption.id == 238) {
				openSumupPayment();
			} else if (paymentOption.id == 244) {
				openSmartPOSPayment();
			} else if (paymentOption.id == 245) {
				payWithMonet();
			} else if (PreferencesUtils.getInstance().isDaldenorSKMode()) {
				processSlovakFiscal();
			} else if (PreferencesUtils.getInstance().isAutoPrintEnabled()) {
				fiscalizeAndPrint();
			} else {
				fiscalizeAndSave();
			}
		}
	}

	public final void onPrintOnly() {
		// Prints without fiscalizing or saving. Errors are logged and swallowed, and only a true
		// result closes the activity; the print-error dialog's repeat button calls this.
		final ProgressDialog progressDialog = new ProgressDialog(getContext());
		progressDialog.setMessage(getString(R.string.printing_in_progress));
		progressDialog.show();

		printReceipt(getContext(), order)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
					@Override
					public Observable<? extends Boolean> call(Throwable throwable) {
						Timber.e(throwable, "Print only error");
						return Observable.empty();
					}
				})
				.doOnCompleted(new Action0() {
					@Override
					public void call() {
						progressDialog.dismiss();
					}
				})
				.forEach(new Action1<Boolean>() {
					@Override
					public void call(Boolean printed) {

						if (getActivity() != null && printed != null && printed.equals(true)) {
							Timber.d("Finishing C");
							getActivity().setResult(Activity.RESULT_OK);
							getActivity().finish();
						}
					}
				});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EETException event) {
		// fiscalize posts these on failure. A verification success shows a toast and a
		// notification, and DNS or timeout failures show a toast and bump a counter. Any other
		// non-zero code shows a toast, bumps a counter, opens a dialog and re-enables pay; code 0
		// is ignored.
		if (event.code == EETException.OVERENI_SUCCESS) {
			Toast.makeText(getActivity(), R.string.eet_message_test_success, Toast.LENGTH_SHORT).show();
			showValidatedNotification();
		} else if (event.code == EETException.UNKNOWN_HOST) {
			Toast.makeText(getActivity(), R.string.eet_not_connected, Toast.LENGTH_SHORT).show();
			EventBus.getDefault().post(new TrackStatsEvent("eet.prod.errors.dns", 1, OrderService.StatType.COUNTER));
		} else if (event.code == EETException.TIMEOUT) {
			Toast.makeText(getActivity(), R.string.eet_timeout, Toast.LENGTH_SHORT).show();
			EventBus.getDefault().post(new TrackStatsEvent("eet.prod.errors.timeout", 1, OrderService.StatType.COUNTER));
		} else if (event.code != 0) {
			final StringBuilder sb = new StringBuilder();
			sb.append(String.format(Locale.ENGLISH, "Chyba EET #%d%s%s",
					event.getErrorCode(),
					event.getErrorMessage() != null ? " " + event.getErrorMessage() : "",
					event.getMessage() != null ? " " + event.getMessage() : ""));

			Toast.makeText(getActivity(), sb.toString(), Toast.LENGTH_SHORT).show();
			EventBus.getDefault().post(new TrackStatsEvent("eet.prod.errors.err-" + event.code, 1, OrderService.StatType.COUNTER));

			GenericMessageFragmentDialog d = GenericMessageFragmentDialog.newInstance(R.string.error_eet);
			d.setMessage(sb.toString());
			d.setButtonPositive(R.string.ok);
			d.show(getFragmentManager(), "eet-error-payment");

			//Display payment button again
			payButton.setEnabled(true);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PrintErrorEvent event) {
		// Any print failure re-enables both buttons and offers a retry through onPrintOnly, or
		// closing as saved.
		payButton.setEnabled(true);
		setButtonsEnabled(true);

		GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_print_error);
		StringBuilder builder = new StringBuilder();
		builder.append(String.format("%s ~ %s", event.printer.printer_name, event.printer.address));
		if (event.exception.getMessage() != null) {
			builder.append(String.format(" (%s)", event.exception.getMessage()));
		}

		if (event.exception instanceof PrintException) {
			PrintException printException = (PrintException) event.exception;
			EETApp.getInstance().trackFirebaseEvent("print_error_" + printException.getExceptionId());

			if (printException.getExceptionId() == PrintException.USB_NO_PERMISSION) {
				builder.append(" " + getString(R.string.print_error_707));
			} else switch (printException.getExceptionId()) {
				case PrintException.USB_WRITE_ERROR:
					builder.append(" USB_WRITE_ERROR");
					break;
				case PrintException.USB_ENDPOINT_ERROR:
					builder.append(" USB_ENDPOINT_ERROR");
					break;
				case PrintException.BLUETOOTH_CONNECT_ERROR:
					builder.append(" BLUETOOTH_CONNECT_ERROR");
					builder.append(" " + getString(R.string.print_error_506));
					break;
				case PrintException.IO_WRITE_ERROR:
					builder.append(" IO_WRITE_ERROR");
					break;
				case PrintException.NETWORK_CONNECT_ERROR:
					builder.append(" " + getString(R.string.print_error_953, event.printer.address));
					break;
				case PrintException.NETWORK_INVALID_ADDRESS:
					builder.append(" NETWORK_INVALID_ADDRESS");
					break;
				case PrintException.NETWORK_WRITE_ERROR:
					builder.append(" NETWORK_WRITE_ERROR");
					break;
				case PrintException.NETWORK_MAC_ADDRESS:
					builder.append(" NETWORK_MAC_ADDRESS - Device you are trying to connect is not same as configured.");
					break;
				case PrintException.DEVICE_NOT_FOUND:
					builder.append(" " + getString(R.string.print_error_201));
					break;
				case PrintException.DEVICE_BUGGY_ERROR:
					// This case discards the printer text built above. It shows the remote-config
					// text, or the bundled message with the partner phone when that text is empty.
					builder.setLength(0);
					String remoteErrorText = FirebaseRemoteConfig.getInstance().getString("error_398_text");
					if (!TextUtils.isEmpty(remoteErrorText)) {
						builder.append(remoteErrorText);
					} else {
						builder.append(getString(R.string.error_device398, PreferencesUtils.getInstance().getPartnerPhone()));
					}
					break;
			}
		}

		dialog.setMessage(builder.toString());
		dialog.setButtonNegative(R.string.repeat_print);
		dialog.setButtonPositive(R.string.save_without_print);
		dialog.setOnClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Positive closes with RESULT_OK; in the fiscalizeAndPrint path the order was
				// already saved before printing began.
				if (which == Dialog.BUTTON_POSITIVE) {
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				} else if (which == Dialog.BUTTON_NEGATIVE) {
					onPrintOnly();
				}
			}
		});
		if (getFragmentManager() != null) {
			dialog.show(getFragmentManager(), "print-error");
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PrinterStatus event) {
		// Ignored for option 245. Otherwise status 1 from a print that is not a kitchen order
		// closes the activity with RESULT_OK.
		if (paymentOption.id == 245) {
			return;
		}

		if (event.printerStatus == 1 && getActivity() != null && !event.isKitchenOrder()) {
			Timber.d("Finishing P");
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		Timber.d("Menu clicked %s", item);

		if (item.getItemId() == R.id.slot1) {
			final GenericMessageFragmentDialog tipDialog = GenericMessageFragmentDialog.newTipDialogInstance(OrderEngine.getInstance().getOrder().getTotalTip());
			tipDialog.setOnClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The tip is read in whole units and stored in OrderEngine in thousandths:
					// 20.5 becomes 20500. Unparsable input counts as 0.
					tipAmount = SimpleUtils.parseAsDouble(tipDialog.getEditTextValue(), 0d);
					OrderEngine.getInstance().setTotalTip((int) (tipAmount * 1000d));
					showReceiptText();
				}
			});
			tipDialog.show(getFragmentManager(), "tip-dialog");
		} else if (item.getItemId() == R.id.slot2) {
			// Canceling needs PERM_CANCEL_ORDERS. Without it the permission notice shows and the
			// filter stops the stream.
			EmployeesModel.hasPermission(EmployeesModel.PERM_CANCEL_ORDERS)
					.filter(new Func1<Boolean, Boolean>() {
						@Override
						public Boolean call(Boolean allowed) {
							if (!allowed) {
								PermissionsNoticeDialog.showDialog((AbstractActivity) getActivity());
								return false;
							}
							return true;
						}
					})
					.forEach(new Action1<Boolean>() {
						@Override
						public void call(Boolean allowed) {
							if (getActivity() instanceof PaymentListActivity) {
								PaymentListActivity.showCancelReceipt((AbstractActivity) getActivity(), orderId);
							} else if (getActivity() instanceof PaymentDetailActivity) {
								((PaymentDetailActivity) getActivity()).showCancelReceipt((AbstractActivity) getActivity(), orderId);
							}
						}
					});
		} else if (item.getItemId() == R.id.slot3) {
			Intent intent = new Intent(getActivity(), CustomerActivity.class);
			intent.putExtra("arg_view_type", CustomerActivity.VIEW_TYPE_SELECTOR);
			getActivity().startActivityForResult(intent, PaymentListActivity.REQUEST_CODE_CUSTOMER);
		} else if (item.getItemId() == R.id.slot4 && OrderEngine.getInstance().getCustomer() == null) {
			// Reached only when OrderEngine has no customer: it prompts for one under
			// REQUEST_CODE_CUSTOMER_INVOICE.
			GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_error);
			dialog.setMessage(R.string.dialog_missing_company_invoice);
			dialog.setButtonPositive(R.string.customer_invoice_choose);
			dialog.setOnClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(getActivity(), CustomerActivity.class);
					intent.putExtra("arg_view_type", CustomerActivity.VIEW_TYPE_SELECTOR);
					getActivity().startActivityForResult(intent, PaymentListActivity.REQUEST_CODE_CUSTOMER_INVOICE);
				}
			});
			dialog.show(getFragmentManager(), "error-no-cust-invoice");
		}

		// super's result is returned for every item, handled or not.
		return super.onOptionsItemSelected(item);
	}

	/* ==============================================================================================
	 * Methods - Lifecycle
	 * ==============================================================================================
	 */

	@Override
	public boolean isTrackedAsScreen() {
		// Not tracked as a screen view.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Timber.tag(TAG);

		// The notification manager is cached here; showValidatedNotification fetches it again if
		// it is null.
		notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		// maxCharged and the formatter are read once per fragment. The formatter starts at two
		// decimals, and populateView drops that to zero for IDR.
		maxCharged = PreferencesUtils.getInstance().getMaxCharged();
		priceFormat = PreferencesUtils.getInstance().getPriceFormatterInstance();
		priceFormat.setMinimumFractionDigits(2);
		priceFormat.setMaximumFractionDigits(2);

		// Both order_id and payment_parc are required: later methods read paymentOption.id without
		// a null check.
		if (this.getArguments().containsKey("order_id")) {
			orderId = this.getArguments().getLong("order_id");
			paymentOption = this.getArguments().getParcelable("payment_parc");

			((AbstractActivity) getActivity()).setTitle(PrintStringBuilder.getPaymentName(getActivity(), paymentOption.id));
		} else {
			Timber.wtf(TAG, "Argument OrderId was not provided");
		}

		// An order passed in the arguments is only a first copy; onStart replaces it.
		if (this.getArguments().containsKey("order_parc")) {
			order = this.getArguments().getParcelable("order_parc");
		}

		// The location API client is built only when Play services are available and is connected
		// here; onStop disconnects it.
		if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext()) == ConnectionResult.SUCCESS) {
			if (googleApiClient == null) {
				googleApiClient = new GoogleApiClient.Builder(getContext())
						.addConnectionCallbacks(this)
						.addOnConnectionFailedListener(this)
						.addApi(LocationServices.API)
						.build();
			}

			googleApiClient.connect();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_payment_cash_detail, container, false);

		//Initial view state
		view.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		// Content stays hidden behind the progress bar until populateView swaps the two.
		view.findViewById(R.id.contentLinearLayout).setVisibility(View.GONE);
		view.findViewById(R.id.error_layout).setVisibility(View.GONE);

		printButton = (Button) view.findViewById(R.id.print_button);
		printQrSwitch = (Switch) view.findViewById(R.id.print_qr_switch);
		payButton = (Button) view.findViewById(R.id.pay_button);
		dphRow = (TableRow) view.findViewById(R.id.dph_row);
		eetDisableSwitch = (Switch) view.findViewById(R.id.eet_disable_switch);
		totalReturnView = (TextView) view.findViewById(R.id.totalReturn);
		receivedField = (EditText) view.findViewById(R.id.field_received);
		accountProgress = (ProgressBar) view.findViewById(R.id.account_progress);
		customerAccountLayout = (ViewGroup) view.findViewById(R.id.customer_account_layout);
		accountChooseButton = (ImageButton) view.findViewById(R.id.account_choose_button);
		paymentCombineView = (PaymentCombineView) view.findViewById(R.id.combined_payment_view);
		moreButton = (ImageButton) view.findViewById(R.id.more_imagebutton);

		accountProgress.setVisibility(View.GONE);
		customerAccountLayout.setVisibility(View.GONE);

		// The overflow menu routes through onOptionsItemSelected. Its customer entry appears only
		// with customer management.
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu menu = new PopupMenu(getContext(), v);
				menu.setOnMenuItemClickListener(PaymentDetailCashFragment.this::onOptionsItemSelected);
				menu.getMenu().add(1, R.id.slot1, 1, R.string.action_add_tip);
				menu.getMenu().add(1, R.id.slot2, 2, R.string.receipt_cancel);

				if (PreferencesUtils.getInstance().isFeatureCustomerManagement()) {
					menu.getMenu().add(1, R.id.slot3, 3, R.string.action_assign_customer);
				}

				menu.show();
			}
		});

		totalReturnView.setText(null);
		// Change due is recomputed on each edit: 150 received against amountToPay 125500 shows
		// 24.50. A negative or unparsable result clears the field.
		receivedField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				//IGNORED
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String val = String.valueOf(s);

				Double value = SimpleUtils.parseAsDouble(val, null);
				if (value != null) {
					double rtn = value - (amountToPay / 1000d);
					if (rtn < 0) {
						totalReturnView.setText(null);
					} else {
						totalReturnView.setText(priceFormat.format(rtn));
					}
				} else {
					totalReturnView.setText(null);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				//IGNORED
			}
		});

		//If not vat-tax payer, hide DPH row
		if (!PreferencesUtils.getInstance().isVatTaxPayer()) {
			dphRow.setVisibility(View.GONE);
		}

		// With no order printer, print is disabled and printAvailable is false. With printers and
		// auto-print off, the print button is shown. With auto-print on, its visibility is not
		// touched here.
		if (PreferencesUtils.getInstance().getOrderPrinters().size() == 0) {
			setButtonsEnabled(false);
			printAvailable = false;
		} else if (!PreferencesUtils.getInstance().isAutoPrintEnabled()) {
			printButton.setVisibility(View.VISIBLE);
			setButtonsEnabled(true);
			printAvailable = true;
		}

		/* ==============================================================================================
		 * Customer - Show Dialog
		 * ==============================================================================================
		 */
		accountChooseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CustomerActivity.class);
				intent.putExtra("arg_view_type", CustomerActivity.VIEW_TYPE_SELECTOR);
				getActivity().startActivityForResult(intent, PaymentListActivity.REQUEST_CODE_CUSTOMER);
			}
		});

		if (PreferencesUtils.getInstance().isFeatureCustomerManagement()) {
			accountChooseButton.setVisibility(View.VISIBLE);
		} else {
			accountChooseButton.setVisibility(View.GONE);
		}

		// The credit layout is kept only for account payments.
		if (!isAccountPayment()) {
			view.findViewById(R.id.credit_layout).setVisibility(View.GONE);
		}

		/* ==============================================================================================
		 * Events
		 * ==============================================================================================
		 */
		if (printAvailable) {
			printButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PaymentDetailCashFragment.this.onPrintClicked(v);
				}
			});
		}

		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PaymentDetailCashFragment.this.onPayButtonClicked(v);
			}
		});

		// For the split option the received field is hidden and the split view reports change
		// instead. amountToPay is still 0 on a fresh fragment, so populateView sets the split
		// total again.
		if (paymentOption.id != 250) {
			view.findViewById(R.id.combined_payment_cardview).setVisibility(View.GONE);
		} else {
			receivedField.setEnabled(false);
			receivedField.setVisibility(View.INVISIBLE);
			paymentCombineView.setTotalToPay(amountToPay / 1000d);
			paymentCombineView.setOnTextValueChanged(new PaymentCombineView.OnTextChangedListener() {
				@Override
				public void onTextChanged(double value) {
					double rtn = value - (amountToPay / 1000d);

					if (rtn >= 0) {
						totalReturnView.setText(PreferencesUtils.getInstance().getPriceFormatterInstance().format(rtn));
					} else {
						totalReturnView.setText(null);
					}
				}
			});
		}

		view.findViewById(R.id.qr_code).setVisibility(View.GONE);

		// The QR-on-receipt switch shows only for options that display a QR or when the ilq
		// preference is on.
		if (!paymentOption.isQrCodeDisplay() && !PreferencesUtils.getInstance().getBoolean("payment_option_ilq", false)) {
			printQrSwitch.setVisibility(View.GONE);
		}

		// The EET switch appears only when the skip-receipt preference is on.
		if (!PreferencesUtils.getInstance().isEETSkipReceipt()) {
			eetDisableSwitch.setVisibility(View.GONE);
		}

		// Lollipop and older get the bundled bold font and a fixed 16sp text size.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
			payButton.setTypeface(FontCache.getNutinoBold(getActivity()));
			printButton.setTypeface(FontCache.getNutinoBold(getActivity()));
			payButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
			printButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		}

		// Button text depends on the option: charge text when isChargeButtonText is set, send for
		// 247, stock for 239, 234 and 251.
		if (paymentOption.isChargeButtonText()) {
			payButton.setText(R.string.payments_process_cc);
		} else if (paymentOption.id == 247) {
			payButton.setText(R.string.payments_process_send);
		} else if (paymentOption.id == 239
				|| paymentOption.id == 234
				|| paymentOption.id == 251) {
			payButton.setText(R.string.payments_process_stock);
		}

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Registered here and unregistered in onStop, so events are handled only while the
		// fragment is started.
		EventBus.getDefault().register(this);

		// Local id from the arguments, used for the database load. The OrderEngine check below
		// uses the field of the same name.
		Long orderId = this.getArguments().getLong("order_id");
		// On N910 devices option 222 is rewritten to 255 before the order is shown or paid.
		if (paymentOption.id == 222) {
			if (Loader.isN910()) {
				paymentOption.id = 255;
			}
		}

		// Both buttons stay disabled until populateView decides their state.
		payButton.setEnabled(false);
		setButtonsEnabled(false);

		// When OrderEngine holds this order, its live instance and the list from
		// getOrdersAsReference are used directly, so changes made while paying are seen by the
		// engine too.
		if (OrderEngine.getInstance().getOrder() != null
				&& this.orderId.equals(OrderEngine.getInstance().getOrder().getId())) {
			order = OrderEngine.getInstance().getOrder();
			order.__details = OrderEngine.getInstance().getOrdersAsReference();
			// The formatter follows the order currency; Currency.getInstance throws for an unknown
			// code.
			priceFormat.setCurrency(java.util.Currency.getInstance(order.getCurrency()));
			Timber.i("Loading from OrderEngine as Reference OrdersModel id: #%d OrderDetailsModel size=%d", order.getId(), order.__details.size());

			if (isAdded()) {
				populateView();
				requestLocation();
			}
		} else {
			// Otherwise the order is loaded from the database; an error is tracked and re-raised
			// into forEach.
			OrdersModel.getOrderDetails(orderId)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.onErrorResumeNext(new Func1<Throwable, Observable<? extends OrdersModel>>() {
						@Override
						public Observable<? extends OrdersModel> call(Throwable throwable) {
							EETApp.getInstance().trackException(throwable);
							return Observable.error(throwable);
						}
					})
					.forEach(new Action1<OrdersModel>() {
						@Override
						public void call(OrdersModel o) {
							order = o;
							priceFormat.setCurrency(java.util.Currency.getInstance(order.getCurrency()));

							if (isAdded()) {
								populateView();
								requestLocation();
							}
						}
					});
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Closes the log stream if one was opened.
		if (logStream != null) {
			try {
				logStream.close();
			} catch (IOException e) {
				Timber.e(e, "Unable to close FileOutputStream");
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		EventBus.getDefault().unregister(this);

		if (googleApiClient != null) {
			googleApiClient.disconnect();
		}

		// Removes the location listener that findLastLocation registered.
		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(LogEvent event) {
	}

	public final void logTimeDifference(long diffInSec) {
		// Only logs the drift in seconds, which is positive when the server clock is ahead.
		Timber.d("Detected time difference of %d", diffInSec);
	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	public final void requestLocation() {
		// A geohash saved from an earlier fix is applied first, so the order gets a location even
		// if no new fix arrives.
		if (PreferencesUtils.getInstance().getGeoHash() != null && order != null) {
			order.setGeohash(PreferencesUtils.getInstance().getGeoHash().toBase32());
		}

		if (getContext() == null || getActivity() == null) {
			return;
		}

		// When neither fine nor coarse permission is held, it asks for both plus storage and phone
		// state under request code 201, and no location is looked up this time.
		if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			Timber.d("No permissions");
			ActivityCompat.requestPermissions(getActivity(),
					new String[]{
							Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_PHONE_STATE},
					201);
		} else {
			// The best last-known fix, if any, updates the geohash now; findLastLocation also
			// starts updates for later fixes.
			lastLocation = findLastLocation();
			if (lastLocation == null) {
				Timber.i("Unable to get latest Location");
			} else {
				updateGeohash(lastLocation);
			}
		}
	}

	public final void showValidatedNotification() {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		}

		CharSequence text = getText(R.string.eet_notificaton_validated);
		CharSequence tickerText = getText(R.string.eet_notificaton_validated);

		// The extended text of the notification
		CharSequence contentText = getText(R.string.eet_notificaton_validated_summary);

		// Tapping the notification opens RegistrationActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(getActivity(), 0, new Intent(getActivity(), RegistrationActivity.class), 0);

		Notification notification = new Notification.Builder(getActivity())
				.setSmallIcon(R.drawable.ic_fik_notification)
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
				.setTicker(tickerText)
				.setWhen(System.currentTimeMillis())
				.setContentTitle(text)
				.setContentText(contentText)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();

		// The default notification sound is played directly. A failure is logged and tracked and
		// does not stop the notification.
		try {
			Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(getActivity(), notificationSound);
			r.play();
		} catch (Exception ex) {
			Timber.e(ex, "Playing sound exception");
			EETApp.getInstance().trackException(ex);
		}

		// Send the notification.
		notificationManager.notify(R.string.eet_notificaton_validated, notification);
	}
}
