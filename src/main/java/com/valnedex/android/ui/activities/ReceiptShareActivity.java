/*
 * Loads an order by the id passed in the intent, renders it as plain receipt text on screen, and
 * offers an email dialog that sends that receipt. If the loaded order is a cancelation record, the
 * order it cancels is loaded instead and rendered as a void receipt. Once an address is chosen,
 * the on-screen layout becomes a PDF, the PDF is uploaded, and the receipt text goes out by email
 * with the uploaded file. Loading starts from onCreate when the permission check passes, otherwise
 * from the permission result. The payment link lives in a static field that the text-building step
 * writes and the email step reads, so text must be built before an email is composed.
 */
package com.valnedex.android.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valnedex.android.app.EETApp;
import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.modelsbase.CustomersBase;
import com.valnedex.android.print.PrintStringBuilder;
import com.valnedex.android.print.PrintTypeEnum;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.rest.models.ApiStatusResponse;
import com.valnedex.android.ui.dialogs.EmailShareDialog;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.utils.FileUtils;
import com.valnedex.android.utils.PdfEmailUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.QRGenerator;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ReceiptShareActivity extends AbstractActivity {

	public static final String TAG = ReceiptShareActivity.class.getSimpleName();

	/**
	 * Returns whatever the most recent receipt build left in the shared static field, or null.
	 */
	public static String getPaymentLinkUrl() {
		return paymentLinkUrl;
	}

	/**
	 * Returns the value it stored so a caller can use it inline.
	 */
	public static String setPaymentLinkUrl(String paymentLinkUrl) {
		ReceiptShareActivity.paymentLinkUrl = paymentLinkUrl;
		return paymentLinkUrl;
	}

	/**
	 * Static, so one value is shared by every instance, and each receipt build overwrites it.
	 */
	public static String paymentLinkUrl;

	/**
	 * Set from the email dialog's selection and read later when the message is sent.
	 */
	public String email = null;

	public String receiptText;
	public OrdersModel order;
	/**
	 * True when the loaded order was a cancelation record; it is passed on as the voidReceipt
	 * flag.
	 */
	public boolean cancelationRecord = false;

	public static String getReceiptText(ReceiptShareActivity activity) {
		return activity.receiptText;
	}

	/**
	 * Like the other static accessors it writes the instance field and returns the value it was
	 * given.
	 */
	public static String setReceiptText(ReceiptShareActivity activity, String receiptText) {
		activity.receiptText = receiptText;
		return receiptText;
	}

	public static OrdersModel getOrder(ReceiptShareActivity activity) {
		return activity.order;
	}

	public static OrdersModel setOrder(ReceiptShareActivity activity, OrdersModel order) {
		activity.order = order;
		return order;
	}


	/**
	 * The work is deferred with fromCallable, so nothing is built, and the static payment link is
	 * not touched, until something subscribes. The builder is set up with print_characters 42,
	 * bitmap output off and ESC output off, and its bytes are returned as a String. Customer
	 * lookup blocks the subscribing thread, and single() fails when the lookup emits nothing,
	 * which ends the stream with an error.
	 */
	public static Observable<String> getReceiptTextView(final Context context, final OrdersModel order, final boolean voidReceipt) {
		return Observable.fromCallable(new Callable<String>() {
			public String call() throws Exception {
				PrinterSettingsObject settings = new PrinterSettingsObject();
				settings.print_characters = 42;
				settings.print_as_bitmap = false;
				PrintStringBuilder builder = new PrintStringBuilder(context, settings, Charset.forName("UTF-8"), PrintTypeEnum.PRINT_RECEIPT, true, false);
				builder.setEnableEsc(false);
				builder.setVoidReceipt(voidReceipt);
				if (order.getIdCustomer() != null) {
					CustomersBase customer = CustomersModel.getByIdFromCacheOrDB(order.getIdCustomer()).toBlocking().single();
					if (customer != null) {
						builder.writeText(String.format("%s:\n", new Object[]{context.getString(com.valnedex.pos.R.string.print_customer_header)}));
						// Each name part is added only when non-null, with a space after the first
						// name, so first name "Eva" and no last name gives "Eva \n", and no names
						// at all gives an empty line.
						builder.writeText(String.format("%s%s\n", new Object[]{customer.getFirstname() != null ? customer.getFirstname() + " " : "", customer.getLastname() != null ? customer.getLastname() : ""}));
						if (customer.getCompany() != null && !TextUtils.isEmpty(customer.getCompany())) {
							builder.writeNewLine();
							builder.writeText(customer.getCompany() + "\n");
						}
					}
				}

				// Uses the details and transaction already attached to the order, so the order
				// must come from a loader that fills them.
				builder.addOrder(order, order.__details, order.__transaction);
				builder.writeFooter();
				// No link of an earlier receipt is left when no payment option is enabled.
				setPaymentLinkUrl(null);
				// The ilq option takes priority, and the gopay link is produced only when ilq is
				// off.
				if (PreferencesUtils.getInstance().getBoolean("payment_option_ilq", false)) {
					Uri paymentLink = QRGenerator.getPaymentLink(order);
					QRGenerator.getGoogleQrImageUrl(400, paymentLink.toString(), 1);
					setPaymentLinkUrl(paymentLink.toString());
				} else if (PreferencesUtils.getInstance().getBoolean("payment_option_gopay", false)) {
					setPaymentLinkUrl(QRGenerator.getPaymentLinkGoPay(order).toString());
				}

				byte[] data = builder.buildAndGetData();
				return new String(data);
			}
		});
	}

	public static String getTag() {
		return TAG;
	}


	/**
	 * The id is stored under "arg_order_id", the same key loadReceipt reads back.
	 */
	public static void startActivity(Context context, long orderId) {
		Intent intent = new Intent(context, ReceiptShareActivity.class);
		intent.putExtra("arg_order_id", orderId);

		context.startActivity(intent);
	}


	/**
	 * Resets the cancelation flag on each call, loads the order, swaps in the canceled order when
	 * needed, builds the text, shows it, then wires up and shows the email dialog. Errors from
	 * loading or building the text go to the error handler at the end.
	 */
	public final void loadReceipt() {
		this.cancelationRecord = false;
		OrdersModel.getOrderDetails(this.getIntent().getExtras().getLong("arg_order_id")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<OrdersModel, Observable<OrdersModel>>() {
			public Observable<OrdersModel> call(OrdersModel loadedOrder) {
				// A cancelation record is replaced by the order it cancels, and the flag makes
				// that order render as a void receipt.
				if (loadedOrder.isCancelationRecord()) {
					ReceiptShareActivity.this.cancelationRecord = true;
					return OrdersModel.getOrderDetails(loadedOrder.getIdCanceledOrder()).subscribeOn(Schedulers.io());
				} else {
					return Observable.just(loadedOrder);
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<OrdersModel, Observable<String>>() {
			public Observable<String> call(OrdersModel loadedOrder) {
				// Stored before the text is built because the email subject later reads the
				// invoice number from it.
				ReceiptShareActivity.setOrder(ReceiptShareActivity.this, loadedOrder);
				return ReceiptShareActivity.this.getReceiptTextView(ReceiptShareActivity.this, loadedOrder, ReceiptShareActivity.this.cancelationRecord);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).forEach(new Action1<String>() {

			public void call(String receipt) {
				ReceiptShareActivity.setReceiptText(ReceiptShareActivity.this, receipt);
				((TextView) ReceiptShareActivity.this.findViewById(com.valnedex.pos.R.id.receiptText)).setText(ReceiptShareActivity.getReceiptText(ReceiptShareActivity.this));
				ImageView logoView = (ImageView) ReceiptShareActivity.this.findViewById(com.valnedex.pos.R.id.logo);
				if (PreferencesUtils.getInstance().isPrintLogoSet()) {
					logoView.setImageBitmap(FileUtils.getPrintColorLogoAsBitmap(ReceiptShareActivity.this));
				} else {
					// Hidden as GONE, so no space is left for the logo.
					logoView.setVisibility(View.GONE);
				}

				// A new progress dialog is created for each load; it is shown only once an address
				// has been chosen.
				ProgressDialog progressDialog = new ProgressDialog(ReceiptShareActivity.this);
				progressDialog.setTitle(com.valnedex.pos.R.string.title_sending_email);
				final EmailShareDialog emailDialog = EmailShareDialog.newInstance();
				// Completion of the address stream closes the progress dialog if it is still open.
				emailDialog.getOnEmailSelectedObservable((String) null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnCompleted(new Action0() {
					public void call() {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<String, Observable<File>>() {
					public Observable<File> call(String selectedEmail) {
						progressDialog.show();
						ReceiptShareActivity.this.email = selectedEmail;
						// The PDF is made from the view with id linearLayout, so it matches what
						// is on screen, including the logo state set above.
						return PdfEmailUtils.createPdf(ReceiptShareActivity.this.findViewById(com.valnedex.pos.R.id.linearLayout), 450).subscribeOn(Schedulers.io());
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext(new Func1<Throwable, Observable<? extends File>>() {
					// A PDF failure puts the message on the progress dialog, gets tracked, and
					// turns into an empty stream, so no upload or email follows and the error does
					// not reach forEach.
					public Observable<? extends File> call(Throwable e) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.setMessage(e.getMessage());
						}

						EETApp.getInstance().trackException(e);
						Log.e(ReceiptShareActivity.getTag(), "Received error File ", e);
						return Observable.empty();
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<File, Observable<String>>() {
					public Observable<String> call(File file) {
						// The uploaded file's returned String is later passed to sendEmail as the
						// attachment reference.
						return PdfEmailUtils.uploadFile(file).subscribeOn(Schedulers.io());
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
					// An upload failure is handled the same way: the message goes to the dialog,
					// it is tracked, and the stream ends empty, so no email is sent.
					public Observable<? extends String> call(Throwable e) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.setMessage(e.getMessage());
						}

						EETApp.getInstance().trackException(e);
						Timber.e(e, "Received error", new Object[0]);
						return Observable.empty();
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<String, Observable<ApiStatusResponse>>() {
					public Observable<ApiStatusResponse> call(String uploadedFile) {
						// The receipt text is wrapped in pre tags so HTML keeps its spacing and
						// line breaks. The paragraph with the payment link is added only when a
						// link was set while the text was built.
						StringBuilder body = new StringBuilder();
						body.append("<pre>");
						body.append(ReceiptShareActivity.getReceiptText(ReceiptShareActivity.this));
						body.append("</pre>");
						if (ReceiptShareActivity.getPaymentLinkUrl() != null) {
							body.append("<p><strong>Pla\u0165te jednodu\u0161e platebn\u00ed kartou na n\u00e1sleduj\u00edc\u00ed adrese:</strong></p>");
							body.append(String.format("<p><a  href='%s'>%s</a></p>", new Object[]{ReceiptShareActivity.getPaymentLinkUrl(), ReceiptShareActivity.getPaymentLinkUrl()}));
						}

						// The subject is the localized subject string followed by " #" and the
						// invoice number, for example invoice 123 gives "... #123".
						return PdfEmailUtils.sendEmail(ReceiptShareActivity.this.email, ReceiptShareActivity.this.getString(com.valnedex.pos.R.string.email_receipt_subject) + " #" + ReceiptShareActivity.getOrder(ReceiptShareActivity.this).getInvoiceNumber(), body.toString(), uploadedFile);
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext(new Func1<Throwable, Observable<? extends ApiStatusResponse>>() {
					// A send failure shows the network error dialog and ends the stream without
					// the success steps below.
					public Observable<? extends ApiStatusResponse> call(Throwable e) {
						GenericMessageFragmentDialog.showNetworkErrorDialog(ReceiptShareActivity.this, e);
						return Observable.empty();
					}
				}).forEach(new Action1<ApiStatusResponse>() {
					public void call(ApiStatusResponse response) {
						Timber.d("Done email %s", new Object[]{response});
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						EETApp.getInstance().trackEvent("receipt-share", "email");
						// The snackbar is anchored on the first child of the content view.
						Snackbar.make((ViewGroup) ((ViewGroup) ReceiptShareActivity.this.findViewById(android.R.id.content)).getChildAt(0), ReceiptShareActivity.this.getString(com.valnedex.pos.R.string.email_has_been_sent), Snackbar.LENGTH_SHORT).show();
					}
				});
				// The dialog is shown only after the whole email chain above has been subscribed.
				emailDialog.show(ReceiptShareActivity.this.getSupportFragmentManager(), "email-dialog");
			}
		}, new Action1<Throwable>() {
			public void call(Throwable e) {
				// A failed or missing order or customer lookup leaves nothing to share.
				GenericMessageFragmentDialog.showErrorDialog(ReceiptShareActivity.this, e);
			}
		});
	}

	/**
	 * Below Android M it returns true without checking. On M and later it requests all four
	 * permissions with request code 301 only when every one of the four is denied, and returns
	 * false so loading waits for the result. If any one is granted, it returns true.
	 */
	public boolean isStoragePermissionGranted() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"}, 301);
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before loadReceipt, which looks up its views.
		this.setContentView(com.valnedex.pos.R.layout.activity_receipt_share);
		if (this.isStoragePermissionGranted()) {
			this.loadReceipt();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked. If it is denied, the receipt never loads.
		if (requestCode == 301 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			this.loadReceipt();
		}

	}
}
