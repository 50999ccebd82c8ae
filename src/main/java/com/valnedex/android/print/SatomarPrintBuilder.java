/*
 * Drives a fiscal device through LdmClient by building text scripts, one command per
 * CRLF-terminated line with semicolon-separated fields, and sending them with processFmScript.
 * Each public operation is wrapped in Observable.fromCallable, so nothing runs until the
 * Observable is subscribed. Replies are checked the same way throughout: a null reply becomes code
 * 500 and a reply ending in "99/\r\n" becomes 501. Otherwise SatomarPrintResult parses the text,
 * setting -1 for success and pulling out the B41 line that receipt scripts request.
 */
package com.valnedex.android.print;

import android.content.Context;
import android.text.TextUtils;

import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.TransactionsModel;
import com.valnedex.android.utils.UnitNameLookuper;

import java.io.Closeable;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

import sk.solnevik.communicationservice.api.LdmClient;
import sk.solnevik.communicationservice.api.api.Session;

import timber.log.Timber;

public class SatomarPrintBuilder implements Closeable
{
	private final LdmClient ldmClient;
	private boolean connected = false;

	private final UnitNameLookuper unitNameLookuper;

	public SatomarPrintBuilder(final Context context, final LdmClient ldmClient)
	{
		this.unitNameLookuper = new UnitNameLookuper(context);

		this.ldmClient = ldmClient;
	}

	/**
	 * Starts the session and connects, then sends a setup script (printer type and the VAT rates
	 * for letters A and B). If the device reports the error ending, a pending receipt is destroyed
	 * so later prints can start. The emitted value is the connect result, not the script reply.
	 */
	public static Observable<Boolean> connect(final Context context, final LdmClient ldmClient) {
		return Observable.fromCallable(() -> {
			Session.initSession(context.getApplicationContext());

			final boolean res = ldmClient.connect();

			StringBuilder messages = new StringBuilder();
			messages.append(joinParams("getVariable:E51")).append("\r\n");
			messages.append(joinParams("setPrinterType:Pegas006", "37", "1")).append("\r\n");
			messages.append(joinParams("setVAT:Pegas006", "A", "20", "1")).append("\r\n");
			messages.append(joinParams("setVAT:Pegas006", "B", "10", "1")).append("\r\n");

			Timber.d("LDM Sending: %s", messages.toString());

			final String r = ldmClient.processFmScript(messages.toString());

			Timber.d("LDM Initialized res: %s", r);

			if (r != null && r.endsWith("99/\r\n")) {
				Timber.e("LDM detected error. Trying to cancel previous print");
				cancelPendingPrint(ldmClient);
			}

			return res;
		});
	}

	private static void cancelPendingPrint(final LdmClient ldmClient)
	{
		final String r = ldmClient.processFmScript("destroyParagon:0;Destroy\r\n");
		Timber.d("LDM cancel result: %s", r);
	}

	/**
	 * Every field of every script line is joined with semicolons, so a field that contains a
	 * semicolon would split into two; product names are scrubbed for that reason.
	 */
	private static String joinParams(final String... params)
	{
		return TextUtils.join(";", params);
	}

	/**
	 * Unlike the other operations, this does not call ldmClient.connect first, so connect should
	 * already have run on the same client.
	 */
	public Observable<SatomarPrintResult> buildAndSend(final OrdersModel order) {
		return Observable.fromCallable(new Callable<SatomarPrintResult>() {
			@Override
			public SatomarPrintResult call() {
				final String script = getReceiptScript(SatomarPrintBuilder.this, order);
				final String res = getClient(SatomarPrintBuilder.this).processFmScript(script);
				if (res == null) {
					return new SatomarPrintResult(500);
				}
				if (res.endsWith("99/\r\n")) {
					return new SatomarPrintResult(501);
				}

				Timber.d("LDM Res: %s", res);

				return new SatomarPrintResult(res);
			}
		});
	}

	private static String getReceiptScript(SatomarPrintBuilder satomarPrintBuilder, OrdersModel order) {
		return satomarPrintBuilder.buildReceiptScript(order, 1);
	}

	/**
	 * sign -1 gives the storno of the order: each line with its quantity and total negated.
	 */
	private String buildReceiptScript(final OrdersModel order, final int sign) {
		// English locale makes the decimal point a dot, and grouping stays on, so 1234.5 formats
		// as "1,234.5". Amounts show 0 to 2 decimals and quantities exactly 3, so 2 becomes
		// "2.000".
		final NumberFormat numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
		numberFormat.setMinimumFractionDigits(0);
		numberFormat.setMaximumFractionDigits(2);

		final NumberFormat numberFormat3 = NumberFormat.getInstance(Locale.ENGLISH);
		numberFormat3.setMinimumFractionDigits(3);
		numberFormat3.setMaximumFractionDigits(3);

		final StringBuilder sb = new StringBuilder();
		sb.append(joinParams("paragonBegin:0", "0", "0", "0", "0", "0")).append("\r\n");

		int index = 0;
		// Deleted or canceled lines are skipped, and index grows only for lines that are written,
		// so sale lines are numbered 1..n with no gaps.
		for (final OrderDetailsModel item : order.__details) {
			if (item.isDeleted() || item.isCanceled()) {
				continue;
			}

			String taxLetter = "";
			// The tax rate is compared to the exact doubles 1.2, 1.1 and 1 to choose letter A, B
			// or C; a line with any other rate is left off the receipt entirely.
			if (item.getTaxPstRate() == 1.2) {
				taxLetter = "A";
			} else if (item.getTaxPstRate() == 1.1) {
				taxLetter = "B";
			} else if (item.getTaxPstRate() == 1) {
				taxLetter = "C";
			} else {
				continue;
			}

			// Semicolons, CR and LF become spaces, so a name cannot add fields or start a new
			// script line; String.valueOf turns a null name into "null".
			String productName = String.valueOf(item.getProductName()).replaceAll("[;\r\n]", " ");
			if (item.isCashItem()) {
				productName = "Hotovostná položka";
			}
			final String quantity = numberFormat3.format(sign * item.getProductQuantity());
			// The unit price is read as an integer and divided by 1000, so 2500 becomes "2.5"; the
			// line total is formatted from its own value with the sign applied.
			final String price = numberFormat.format((double) item.getProductPriceBilledTaxIncl().intValue() / 1000.0);
			final String unit = unitNameLookuper.getNameForUnit(item.getProductUnit());

			sb.append(joinParams(
					String.format(Locale.ENGLISH, "itemSale:%d", ++index),
					productName,
					numberFormat.format(sign * item.getProductPriceBilledTotalTaxIncl()), // Celková cena
					taxLetter,
					quantity,
					price,
					unit
			)).append("\r\n");

		}

		// Both branches write the same payment fields and differ only in the label: SumUp when the
		// order's payment id equals PAYMENT_TYPE_SUMUP, cash text otherwise, including a null
		// payment id.
		if (order.getIdPayment() != null && order.getIdPayment() == TransactionsModel.PAYMENT_TYPE_SUMUP) {
			sb.append(joinParams("payment:2", "16", "0", "0", "0", "SumUp"));
		} else {
			sb.append(joinParams("payment:2", "16", "0", "0", "0", "Hotovosť"));
		}

		sb.append("\r\n");
		// The script ends by closing the receipt and asking for variable B41, so a successful
		// reply has a ">B41" line for SatomarPrintResult to parse.
		sb.append(joinParams("paragonEnd:3", "0")).append("\r\n");
		sb.append(joinParams("getVariable:B41")).append("\r\n");

		Timber.d("Printing LDM A: %s", sb.toString());

		return sb.toString();
	}

	public Observable<SatomarPrintResult> cancelReceipt(final OrdersModel order)
	{
		return Observable.fromCallable(new Callable<SatomarPrintResult>()
		{
			@Override
			public SatomarPrintResult call()
			{
				ldmClient.connect();

				// Sends the same receipt script with sign -1, giving the storno with the same tax
				// letters and item order.
				final String res = getClient(SatomarPrintBuilder.this).processFmScript(buildReceiptScript(order, -1));
				if (res == null) {
					return new SatomarPrintResult(500);
				}
				return res.endsWith("99/\r\n") ? new SatomarPrintResult(501) : new SatomarPrintResult(res);
			}
		});
	}

	public Observable<SatomarPrintResult> cashInOut(final double sum)
	{
		return Observable.fromCallable(new Callable<SatomarPrintResult>()
		{
			@Override
			public SatomarPrintResult call()
			{
				ldmClient.connect();

				final NumberFormat numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
				numberFormat.setMinimumFractionDigits(2);
				numberFormat.setMaximumFractionDigits(2);

				final String sumText = numberFormat.format(Math.abs(sum));
				final String r;

				// A positive sum goes out as a deposit with type 0; zero or negative goes out as a
				// withdrawal with type 1. The amount is always positive with 2 decimals, so -12.5
				// is sent as "12.50". Any non-null reply yields -1.
				if (sum > 0.0) {
					r = getClient(SatomarPrintBuilder.this).processFmScript(String.format(Locale.ENGLISH, "paragonBegin:0;5;0;0;0;0\r\ndepositeInDrawer:1;Vklad;%d;%s;1\r\nparagonEnd:2;0\r\n",
							0, sumText));
				} else {
					r = getClient(SatomarPrintBuilder.this).processFmScript(String.format(Locale.ENGLISH, "paragonBegin:0;5;0;0;0;0\r\ndepositeInDrawer:1;Vyber;%d;%s;1\r\nparagonEnd:2;0\r\n",
							1, sumText));
				}

				if (r == null) {
					return new SatomarPrintResult(500);
				}

				return new SatomarPrintResult(-1);
			}
		});
	}

	public Observable<SatomarPrintResult> updateCarLocation(final String location)
	{
		return Observable.fromCallable(new Callable<SatomarPrintResult>()
		{
			@Override
			public SatomarPrintResult call()
			{
				ldmClient.connect();

				final String r = getClient(SatomarPrintBuilder.this).processFmScript(String.format("setLocation:2;%s\r\n", location));
				if (r == null) {
					return new SatomarPrintResult(500);
				}

				return new SatomarPrintResult(-1);
			}
		});
	}

	public Observable<SatomarPrintResult> updateGPSLocation(final String location)
	{
		return Observable.fromCallable(new Callable<SatomarPrintResult>()
		{
			@Override
			public SatomarPrintResult call()
			{
				ldmClient.connect();

				// Commas become semicolons, so "48.1,17.1" is sent as two fields "48.1;17.1".
				final String r = getClient(SatomarPrintBuilder.this).processFmScript(String.format("setLocation:0;%s\r\n", location.replace(",", ";")));
				if (r == null) {
					return new SatomarPrintResult(500);
				}

				return new SatomarPrintResult(-1);
			}
		});
	}

	@Override
	public void close()
	{
	}

	private static LdmClient getClient(SatomarPrintBuilder satomarPrintBuilder) {
		return satomarPrintBuilder.ldmClient;
	}

	public static class PrintB41Result
	{
		private String pcode;
		private String cpd;
		private String uid;
		private String okp;
		private String qr;
		private String pkp;

		public static PrintB41Result createFromB41(final String temp)
		{
			final PrintB41Result r = new PrintB41Result();

			// The line must hold at least six semicolon fields or indexing throws. The first field
			// keeps the ">B41" prefix of the line, and a literal "null" in the third field becomes
			// null.
			final String[] ss = temp.split(";");

			r.pcode = ss[0];
			r.cpd = ss[1];
			r.uid = ss[2].equals("null") ? null : ss[2];
			r.okp = ss[3];
			r.qr = ss[4];
			r.pkp = ss[5];

			return r;
		}

		public String getCpd()
		{
			return cpd;
		}

		public String getOkp()
		{
			return okp;
		}

		public String getPcode()
		{
			return pcode;
		}

		public String getPkp()
		{
			return pkp;
		}

		public String getQr()
		{
			return qr;
		}

		public String getUid()
		{
			return uid;
		}

		@Override
		public String toString()
		{
			return "PrintResult{" +
					"pcode='" + pcode + '\'' +
					", cpd='" + cpd + '\'' +
					", uid='" + uid + '\'' +
					", okp='" + okp + '\'' +
					", qr='" + qr + '\'' +
					", pkp='" + pkp + '\'' +
					'}';
		}
	}

	public static class SatomarPrintResult
	{
		private final int resultCode;
		private PrintB41Result b41Result;

		public SatomarPrintResult(int resultCode)
		{
			this.resultCode = resultCode;
		}

		public SatomarPrintResult(@NotNull String res) {
			// The specific BWIE000003 prefix must be tested before the general BWIE one, or it
			// would be reported as 501 instead of 503.
			if (res.startsWith("BWIE000003")) {
				resultCode = 503;
			} else if (res.startsWith("BWIE")) {
				resultCode = 501;
			} else {
				this.resultCode = -1;

				this.b41Result = parseB41(res);
			}
		}

		private PrintB41Result parseB41(final String res)
		{
			// Returns the first reply line starting with ">B41", or null if there is none, so
			// getB41Result can be null even when isOK is true.
			for (final String ss : res.split("\r\n")) {
				if (ss.startsWith(">B41")) {
					return PrintB41Result.createFromB41(ss);
				}
			}

			return null;
		}

		public PrintB41Result getB41Result()
		{
			return this.b41Result;
		}

		public int getResultCode()
		{
			return resultCode;
		}

		public boolean isOK()
		{
			return this.resultCode == -1;
		}

		@Override
		public String toString()
		{
			return "SatomarPrintResult{" +
					"resultCode=" + resultCode +
					", b41=" + b41Result +
					'}';
		}
	}
}
