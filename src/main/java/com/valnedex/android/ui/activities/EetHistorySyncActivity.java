/*
 * Screen that finds closed orders not yet fiscalized, lists them as pending and, on request,
 * registers each one with the EET service, storing the returned FIK and receipt date.
 * getOrdersList runs one query for at most 100 eligible orders. onResume feeds its results through
 * queueOrder into pendingOrders and the counters. fiscalizeAll runs the same query again and
 * passes each order through filtering, data preloading, request building, the HTTP call and result
 * saving. Orders that reach the call come out as the saved order or null, which updateCounters
 * turns into one fewer pending or one more error. The current invoice number reaches the screen
 * from the worker thread as a NumberUpdateEvent over EventBus, which is registered only between
 * onResume and onPause.
 */
package com.valnedex.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.valnedex.android.app.EETApp;
import com.valnedex.android.events.NotificationMessage;
import com.valnedex.android.models.FiscalModel;
import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.modelsbase.OrdersBase;
import com.valnedex.android.rest.EETResponseEnvelope;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.utils.FileUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import calnovan.lite.EetRegisterRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Basic eet history resync activity
 * For each closed order that is not fiscalized yet:
 * - skip it if it has no invoice number
 * - skip it if the paid amount is higher than the configured maximum
 * - call EET - on success store the FIK and the fiscalization date
 */
public class EetHistorySyncActivity extends AbstractActivity {
	/**
	 * Posted with the invoice number of each order as fiscalizeAll prepares it, and shown in
	 * receiptNoView on the main thread.
	 */
	public static class NumberUpdateEvent {
		public int receiptNo;
		public NumberUpdateEvent(int receiptNo) {
			this.receiptNo = receiptNo;
		}
	}

	public TextView quantityView;
	public TextView errorCountView;
	public Button proceedButton;
	public TextView receiptNoView;
	public ProgressBar progressBar;
	public TextView numberView;
	public TextView numberErrorView;
	public Button cancelButton;
	/**
	 * Holds the number of orders still pending: set to the list size when orders are queued and
	 * decremented for each successful registration.
	 */
	public AtomicInteger successCounter;
	/**
	 * Failures in the current run; reset to zero each time Proceed starts a run.
	 */
	public AtomicInteger errorCounter;
	public List<OrdersModel> pendingOrders = new ArrayList();
	/**
	 * Kept so the Cancel button can unsubscribe the running fiscalization.
	 */
	private Subscription fiscalizeSubscription;

	public EetHistorySyncActivity() {
	}

	public static void startActivity(Context context) {
		context.startActivity(new Intent(context, EetHistorySyncActivity.class));
	}

	/**
	 * Builds a cold stream, so nothing is queried or sent until it is subscribed; the blocking
	 * database calls inside must therefore run on a background scheduler.
	 */
	public static Observable<OrdersModel> fiscalizeAll(final Context context) {
		Timber.d("fiscalizeAll");
		return getOrdersList()
				// Skip orders without invoice number
				.filter(new Func1<OrdersModel, Boolean>() {
					@Override
					public Boolean call(OrdersModel order) {
						return order.getInvoiceNumber() != null;
					}
				})

				// Preload fiscal data
				.flatMap(new Func1<OrdersModel, Observable<OrdersModel>>() {
					@Override
					public Observable<OrdersModel> call(OrdersModel ordersModel) {
						// Unboxing is safe here because the filter above dropped orders without an
						// invoice number.
						Integer intNumber = ordersModel.getInvoiceNumber();
						EventBus.getDefault().post(new NumberUpdateEvent(intNumber));
						if (ordersModel.isCanceled()) {
							ordersModel.getIdCanceledOrder();
						}
						// A cancellation record takes its details from the order it cancels, so
						// the own-details lookup below is skipped because __details is already
						// set.
						if (ordersModel.isCancelationRecord()) {
							// Set canceled order to details
							ordersModel.__details = OrderDetailsModel.findItemsforOrderId(ordersModel.getIdCanceledOrder()).toBlocking().first();
						}

						// Already loaded fiscal data is kept; otherwise the lookup blocks the
						// worker thread until the first result arrives.
						if (ordersModel.__fiscal == null) {
							ordersModel.__fiscal = FiscalModel.findForOrderId(ordersModel.getId()).toBlocking().first();
						}

						if (ordersModel.__details == null) {
							ordersModel.__details = OrderDetailsModel.findItemsforOrderIdBlocking(ordersModel.getId());
						}

						int totalPaidReal = ordersModel.getTotalPaidReal();
						// Totals are stored in thousandths and compared by magnitude, so a
						// cancellation of -250000 counts as 250.0 against the configured maximum;
						// skipped orders produce no counter update.
						if (Math.abs(((double) totalPaidReal) / 1000) > PreferencesUtils.getInstance().getMaxCharged()) {
							// Skip higher amounts
							return Observable.empty();
						}
						return Observable.just(ordersModel);
					}
				})
				// Fiscalize
				.flatMap(new Func1<OrdersModel, Observable<ResultWrapper>>() {
					@Override
					public Observable<ResultWrapper> call(final OrdersModel order) {
						// Cancellation records negate every tax and base amount below; celk_trzba
						// instead keeps the sign of the stored total.
						int plusOrMinus = (order.isCancelationRecord() ? -1 : 1);
						String res = FileUtils.getCertificateFileString(context, null, PreferencesUtils.getInstance().getCashRegisterId());
						try {
							EetRegisterRequest.Builder builder = EetRegisterRequest.builder()
									.dic_popl(PreferencesUtils.getInstance().getEETDic())
									.id_provoz(PreferencesUtils.getInstance().getEETShopId())
									.id_pokl(PreferencesUtils.getInstance().getEETPosId())
									.porad_cis(String.format(Locale.ENGLISH, "%s%d", ((order.isCancelationRecord()) ? "S-" : ""), order.getInvoiceNumber()))
									.dat_trzby(order.getDatePaid())
									.dat_odesl(new Date())
									.uuid_zpravy(SimpleUtils.generateUUIDwithAppVersion())
									.overeni(false)
									.rezim(PreferencesUtils.getInstance().getEETRezim())
									.prvni_zaslani(false)
									.pkcs12(res)
									.pkcs12password(PreferencesUtils.getInstance().getCertPassword(PreferencesUtils._Fields.EET_PASSWORD))
							;

							boolean vatTaxPayer = PreferencesUtils.getInstance().isVatTaxPayer();


							double coef = 1.0;
							// Amounts are divided by the order's conversion rate only when the
							// order's currency is not "CZK" and alternative currency is enabled;
							// otherwise coef stays 1.0 and the division changes nothing.
							if (!"CZK".equals(order.getCurrency()) && PreferencesUtils.getInstance().isAlternativeCurrencyEnabled()) {
								coef = order.getConversionRate();
							}

							// For example, a total of 40000 with rate 25 gives 40000 / 1000 / 25 =
							// 1.6.
							builder.celk_trzba(((double) order.getTotalPaidReal()) / 1000 / coef);

							// Non-payers send only the total; payers send either the whole amount
							// as not subject to tax (reverse charge) or the per-rate split.
							if (vatTaxPayer) {

								if (order.isReverseCharge()) {
									builder.zakl_nepodl_dph(((double) order.getTotalPaidReal()) / 1000 / coef);
								} else {
									// The keys 1.21, 1.15 and 1.10 fill the first, second and
									// third tax and base slots respectively; rates the order lacks
									// are left unset.
									if (order.hasDan(1.21)) {
										builder.dan1((order.getDan(1.21) * plusOrMinus) / coef);
										builder.zakl_dan1((order.getZaklDan(1.21) * plusOrMinus) / coef);
									}
									if (order.hasDan(1.15)) {
										builder.dan2((order.getDan(1.15) * plusOrMinus) / coef);
										builder.zakl_dan2((order.getZaklDan(1.15) * plusOrMinus) / coef);
									}
									if (order.hasDan(1.10)) {
										builder.dan3((order.getDan(1.10) * plusOrMinus) / coef);
										builder.zakl_dan3((order.getZaklDan(1.10) * plusOrMinus) / coef);
									}

									if (order.hasNepodlehaDph()) {
										builder.zakl_nepodl_dph((order.getNepodlehaDph()) * plusOrMinus / coef);
									}

									if (order.hasPouzite()) {
										if (order.hasPouzite(1.21)) {
											builder.pouzit_zboz1((order.getPouziteZboziCelkem(1.21) * plusOrMinus) / coef);
										}
										if (order.hasPouzite(1.15)) {
											builder.pouzit_zboz2((order.getPouziteZboziCelkem(1.15) * plusOrMinus) / coef);
										}
										if (order.hasPouzite(1.10)) {
											builder.pouzit_zboz3((order.getPouziteZboziCelkem(1.10) * plusOrMinus) / coef);
										}
									}
								}

							}

							// Credit top-ups go out as an absolute value, so they are never
							// negated for cancellations.
							if (order.hasNabitiKreditu()) {
								builder.urceno_cerp_zuct(Math.abs(order.getNabitiKredituTaxIncl()));
							}

							if (PreferencesUtils.getInstance().isPoverenyDICRezimEnabled()) {
								if (order.getDicPovereni() != null) {
									builder.dic_poverujiciho(order.getDicPovereni());
								}
							}

							EetRegisterRequest request = builder.build();
							// An existing fiscal record keeps all its stored fields, and only
							// gains a BKP if it has none.
							if (order.__fiscal != null) {
								if (order.__fiscal.getBkp() == null) {
									order.__fiscal.setBkp(request.formatBkp());
								}
							} else {
								FiscalModel fiscal = new FiscalModel();
								fiscal.setIdShop(PreferencesUtils.getInstance().getShopId());
								fiscal.setIdCashRegister(PreferencesUtils.getInstance().getCashRegisterId());
								fiscal.setIdEmployee(PreferencesUtils.getInstance().getCurrentEmployeeId());
								fiscal.setIdOrder(order.getId());
								fiscal.setBkp(request.formatBkp());
								// The request total is scaled back to thousandths and rounded:
								// 125.5 becomes 125500.
								fiscal.setTotalAmount((int) Math.round(request.getCelk_trzba() * 1000));
								fiscal.setTotalTax((int) Math.round(order.getTotalTaxPst() * plusOrMinus / coef));
								fiscal.setDateLastAttemt(new Date());
								order.__fiscal = fiscal;
							}

							String requestString = request.generateSoapRequest();

							// With logging on, the SOAP request is written to the app's "Logy"
							// external files directory under the message UUID; a write failure is
							// only logged and does not stop the call.
							if (PreferencesUtils.getInstance().isRemoteOrLocalLogging()) {
								Timber.d("BKP: " + request.formatBkp() + " " + request.getDat_trzby());
								try {
									File file = new File(context.getExternalFilesDir("Logy"), "eet." + request.getUuid_zpravy() + ".request.xml");
									FileOutputStream stream = new FileOutputStream(file);
									try {
										stream.write(requestString.getBytes("utf-8"));
									} finally {
										stream.close();
									}
									Timber.d("Fiscal file wrote %s", file.getAbsolutePath());
								} catch (Exception e) {
									Timber.e(e, "Writing file error");
								}
							}

							RequestBody rb = RequestBody.create(MediaType.parse("text/xml"), requestString);

							// Each call runs on its own new thread and fails after 20 seconds
							// without a response.
							return RestClient.get().getEETService().fiscalize(rb)
									.subscribeOn(Schedulers.newThread())
									.timeout(20, TimeUnit.SECONDS)
									.flatMap(new Func1<Response<EETResponseEnvelope>, Observable<ResultWrapper>>() {
										@Override
										public Observable<ResultWrapper> call(final Response<EETResponseEnvelope> eetResponseEnvelopeBody) {
											// Pairs the response with its order, because flatMap
											// can deliver responses out of order and the next step
											// needs to know which order to update.
											return Observable.just(new ResultWrapper(order, eetResponseEnvelopeBody))
													.onErrorResumeNext(new Func1<Throwable, Observable<? extends ResultWrapper>>() {
														@Override
														public Observable<? extends ResultWrapper> call(final Throwable throwable) {
															Timber.e(throwable, "Error EET A");
															EETApp.getInstance().trackException(throwable);
															return Observable.empty();
														}
													});

										}
									})
									// On a failed call, pass null on
									.onErrorResumeNext(new Func1<Throwable, Observable<? extends ResultWrapper>>() {
										@Override
										public Observable<? extends ResultWrapper> call(final Throwable throwable) {
											Timber.e(throwable, "Error EET B");
											EETApp.getInstance().trackException(throwable);
											// A failed or timed-out call becomes a null result,
											// which the next step passes on and updateCounters
											// counts as an error.
											return Observable.just(null);
										}
									});
						} catch (Exception e) {
							Timber.e(e, "Fiscal Generating FIK exception");

							EventBus.getDefault().post(new NotificationMessage("Chyba " + e.getMessage()));
							new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "Chyba " + e.getMessage(), Toast.LENGTH_LONG).show());
							EETApp.getInstance().trackException(e);
						}
						return Observable.empty();
					}
				})
				// Submit result to processor
				.flatMap(new Func1<ResultWrapper, Observable<? extends OrdersModel>>() {
					@Override
					public Observable<? extends OrdersModel> call(final ResultWrapper resultWrapper) {
						// Null results from failed calls go straight through as errors.
						if (resultWrapper == null)
							return Observable.just(null);


						final Response<EETResponseEnvelope> eetResponseEnvelopeBody = resultWrapper.env;
						final OrdersModel om = resultWrapper.om;

						if (eetResponseEnvelopeBody != null && eetResponseEnvelopeBody.body() != null) {
							EETResponseEnvelope myResponse = eetResponseEnvelopeBody.body();

							// Only a response containing body, data and confirmation counts as
							// success; any other response, including an HTTP error without a body,
							// yields null.
							if (myResponse.body != null && myResponse.body.data != null && myResponse.body.data.confirmation != null) {
								if (om.__fiscal != null) {
									om.__fiscal.setFik(myResponse.body.data.confirmation.fik);
									om.__fiscal.setDateFiscalized(myResponse.body.data.header.dat_prij);

									// The fiscal record is saved before the order. Setting the
									// order's fiscalized date is what drops it from later
									// getOrdersList queries.
									om.__fiscal.saveAsNotSynced().toBlocking().first();

									om.setDateFiscalized(myResponse.body.data.header.dat_prij);

									// Mark as done
									om.saveAsNotSynced().toBlocking().first();
									return rx.Observable.just(om);
								}
							}
						}

						// Ended with error
						return rx.Observable.just(null);
					}
				})
				.onErrorResumeNext(new Func1<Throwable, Observable<? extends OrdersModel>>() {

					@Override
					public Observable<? extends OrdersModel> call(final Throwable throwable) {
						if (PreferencesUtils.getInstance().isRemoteOrLocalLogging()) {
							try {
								File file = new File(context.getExternalFilesDir("Logy"), "eet.error.txt");

								FileOutputStream stream = new FileOutputStream(file);
								try {
									stream.write(throwable.toString().getBytes("utf-8"));
								} finally {
									stream.close();
								}
								Timber.d("Fiscal file wrote %s", file.getAbsolutePath());
							} catch (Exception e) {
								Timber.e(e, "Writing file error");
							}
						}
						Timber.e(throwable, "Error submitting");
						EETApp.getInstance().trackException(throwable);
						return Observable.just(null);
					}
				});
	}

	public static Observable<OrdersModel> getOrdersList() {
		// fromCallable delays the query until subscription and runs it on the subscribing thread;
		// any exception from it becomes an error of the stream.
		return Observable.fromCallable(new Callable<List<OrdersModel>>() {
					@Override
					public List<OrdersModel> call() throws Exception {
						QueryBuilder<OrdersModel, Long> qb = OrdersModel.getQueryBuilder();
						Where<OrdersModel, Long> wh = qb.where();
						wh.isNotNull(OrdersBase._Fields.DATE_CLOSED.getFieldName());
						wh.and().isNull(OrdersBase._Fields.DATE_FISCALIZED.getFieldName()); // not fiscalized yet
						wh.and().eq("_deleted", GenericSyncModel.NOT_DELETED); // not deleted
						wh.and().ne(OrdersBase._Fields.TOTAL_PAID_REAL.getFieldName(), 0); // not zero
						// Both lower bounds on the closing date apply, so the later of the
						// configured EET limit and the fixed epoch-millisecond value wins.
						wh.and().gt(OrdersBase._Fields.DATE_CLOSED.getFieldName(), new java.util.Date(PreferencesUtils.getInstance().getEETLimitTimestamp()));
						wh.and().gt(OrdersBase._Fields.DATE_CLOSED.getFieldName(), new java.util.Date(1488326400000l));
						wh.and().lt(OrdersBase._Fields.DATE_CLOSED.getFieldName(), new java.util.Date(new java.util.Date().getTime() - 30000)); // closed at least 30 seconds ago
						wh.and().isNotNull(OrdersBase._Fields.INVOICE_NUMBER.getFieldName()); // so its eet issued
						// Oldest closing date first, with id breaking ties, and at most 100 rows,
						// so one run handles only the 100 oldest eligible orders.
						qb.orderBy(OrdersBase._Fields.DATE_CLOSED.getFieldName(), true);
						qb.orderBy(OrdersBase._Fields.ID.getFieldName(), true);
						qb.limit(100L);
						return qb.query();
					}
				}
		).flatMap(list -> Observable.from(list));
	}

	private void hideProgress() {
		showProgress(false);
	}

	/**
	 * Counts a null order as an error and any other as no longer pending, then shows the current
	 * counter values.
	 */
	private void updateCounters(OrdersModel o) {
		if (o == null) {
			errorCounter.incrementAndGet();
		} else {
			successCounter.decrementAndGet();
		}
		// For example, with 5 pending, one success shows 4 and leaves the error count unchanged.
		quantityView.setText(String.format(Locale.ENGLISH, "%d", successCounter.get()));
		errorCountView.setText(String.format(Locale.ENGLISH, "%d", errorCounter.get()));
	}

	private Observable addPendingOrder(OrdersModel order) {
		pendingOrders.add(order);
		// The pending counter tracks the list size, and Proceed is enabled only once at least one
		// order is queued.
		successCounter.set(pendingOrders.size());
		quantityView.setText(String.format(Locale.ENGLISH, "%d", successCounter.get()));
		proceedButton.setEnabled(successCounter.get() > 0);
		return null;
	}

	public void onButtonClick(View v) {
		if (isDoubleClickIntercepted(v)) return;

		// Proceed subscribes on the io scheduler and receives results on the main thread, so
		// updateCounters and hideProgress can touch views.
		if (v.getId() == R.id.buttonProceed) {
			v.setEnabled(false);
			findViewById(R.id.buttonCancel).setVisibility(View.VISIBLE);
			findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

			showProgress(true);

			fiscalizeSubscription = fiscalizeAll(this)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.doOnCompleted(() -> hideProgress())
					.subscribe(this::updateCounters);

			// This runs on the main thread before any result posted there can be delivered, so the
			// reset precedes every updateCounters call of the new run.
			errorCounter.set(0);
			errorCountView.setText(String.format(Locale.ENGLISH, "%d", 0));
		} else if (v.getId() == R.id.buttonCancel) {
			// Null until Proceed has been pressed once.
			if (fiscalizeSubscription != null) {
				fiscalizeSubscription.unsubscribe();
			}
			showProgress(false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_eet_history_sync);

		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		((Toolbar) findViewById(R.id.toolbar)).setBackgroundColor(PreferencesUtils.getInstance().getPosColor(this));

		// Views and counters must be set up here, because onResume calls reloadPendingOrders,
		// which uses them.
		quantityView = (TextView) findViewById(R.id.textQuantity);
		errorCountView = (TextView) findViewById(R.id.textQuantityErrors);
		cancelButton = (Button) findViewById(R.id.buttonCancel);
		proceedButton = (Button) findViewById(R.id.buttonProceed);
		receiptNoView = (TextView) findViewById(R.id.textView16);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		numberView = (TextView) findViewById(R.id.textNumber);
		numberErrorView = (TextView) findViewById(R.id.textNumberError);

		successCounter = new AtomicInteger();
		errorCounter = new AtomicInteger();
	}

	/**
	 * ThreadMode.MAIN moves events posted from the worker thread onto the main thread before the
	 * view is touched.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(NumberUpdateEvent e) {
		receiptNoView.setText(String.format(Locale.ENGLISH, "%d", e.receiptNo));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// Consumed with no action.
			case R.id.action_help:
				return true;

			case android.R.id.home:
				finish();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistering here means progress and notification events posted while the screen is
		// paused are not shown.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);

		// Rebuilds the pending list on every resume, so orders closed meanwhile, or fiscalized by
		// the last run, are reflected.
		reloadPendingOrders();

	}

	public final void reloadPendingOrders() {
		// showProgress(false) enables Proceed, so it is disabled again right after; it becomes
		// enabled only when an order is queued.
		showProgress(false);
		proceedButton.setEnabled(false);
		numberView.setText("");
		pendingOrders.clear();
		// No scheduler is set, so the query and queueing run synchronously on the calling thread.
		getOrdersList()
				// Queue by one only
				.flatMap(model -> queueOrder(model))
				.forEach(slip -> {
				});
	}

	/**
	 * true shows the running state (Cancel, progress, numbers) and disables Proceed; false hides
	 * it, enables Proceed and clears both number texts.
	 */
	public final void showProgress(boolean show) {
		if (show) {
			cancelButton.setVisibility(View.VISIBLE);
			proceedButton.setEnabled(false);
			receiptNoView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			numberView.setVisibility(View.VISIBLE);
			numberErrorView.setVisibility(View.VISIBLE);
		} else {
			cancelButton.setVisibility(View.INVISIBLE);
			proceedButton.setEnabled(true);
			receiptNoView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			numberView.setVisibility(View.INVISIBLE);
			numberErrorView.setVisibility(View.VISIBLE);

			numberView.setText("");
			numberErrorView.setText("");
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(NotificationMessage e) {
		Toast.makeText(this, e.msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Adds the order to the pending list and counters; the returned value is null.
	 */
	public Observable queueOrder(OrdersModel o) {
		addPendingOrder(o);
		return null;
	}

	/**
	 * Carries an order together with its HTTP response from the call step to the result step.
	 */
	public static class ResultWrapper {
		public OrdersModel om;
		public retrofit2.Response<EETResponseEnvelope> env;

		public ResultWrapper(OrdersModel m, retrofit2.Response<EETResponseEnvelope> resp) {
			this.om = m;
			this.env = resp;
		}
	}
}
