/*
 * Wraps one daldenor request, either a location registration or a receipt registration, as the
 * Body of a SOAP 1.2 envelope, which the inherited toStringXml writes out as XML. The header
 * helpers incSendingCount, setOrIncrementUUID and updateSendDate all look at the receipt request
 * first and fall back to the location request. The UUID helpers build a 36-character identifier
 * whose last six characters are a zero-padded decimal counter, so that identifier can be
 * re-stamped on a resend.
 */
package daldenor;

import android.text.TextUtils;

import daldenor.receipt.AbstractXMLSerializable;
import daldenor.receipt.RegisterLocationRequest;
import daldenor.receipt.RegisterReceiptRequest;

import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Body element of a SOAP 1.2 envelope holding an daldenor request. Both children are optional, and
 * the helpers below check the receipt request before the location request.
 */
@Root(name="Body", strict=false)
@Namespace(reference="http://www.w3.org/2003/05/soap-envelope", prefix="soapenv")
public class SoapBody extends AbstractXMLSerializable {


	/**
	 * Optional, so a null value is left out of the written body; the header helpers use it only
	 * when receiptRequest is null.
	 */
	@Element(name = "RegisterLocationRequest", required = false)
	@Namespace(reference = "http://financnasprava.sk/daldenor/schema/v2", prefix = "daldenor")
	public RegisterLocationRequest locationRequest;
	@Element(name = "RegisterReceiptRequest", required = false)
	@Namespace(reference = "http://financnasprava.sk/daldenor/schema/v2", prefix = "daldenor")
	public RegisterReceiptRequest receiptRequest;


	/**
	 * The random UUID string is 36 characters long, and chars 2..29 keep its dashes at the usual
	 * positions. The "ff" prefix replaces the first two hex digits and the counter replaces the
	 * last six, so cntr 0 gives "ff" + 28 UUID chars + "000000", which is 36 chars in total.
	 */
	public static String createUuid(final int cntr) {
		return "ff"+UUID.randomUUID().toString().substring(2, 30)+String.format(Locale.ENGLISH, "%06d", cntr);
	}
	/**
	 * Keeps the first 30 characters and replaces the tail with the counter, for example 42 gives
	 * "...000042". The original must be at least 30 characters long, and counters above 999999
	 * print more than six digits and make the result longer.
	 */
	public static String appendCounter(final String original, final int cntr) {
		return original.substring(0, 30)+String.format(Locale.ENGLISH, "%06d", cntr);
	}


	public RegisterLocationRequest getLocationRequest() {
		return locationRequest;
	}

	public RegisterReceiptRequest getReceiptRequest() {
		return receiptRequest;
	}


	/**
	 * Returns the header's count after the increment, or 0 when neither request is set.
	 */
	public long incSendingCount() {
		if (getReceiptRequest()!=null) return getReceiptRequest().getHeader().incSendingCount();
		else if (getLocationRequest()!=null) return getLocationRequest().getHeader().incSendingCount();
		else return 0;
	}


	public boolean isLocationRequest() {
		return locationRequest!=null;
	}

	public boolean isReceiptRequest() {
		return receiptRequest!=null;
	}

	public void setLocationRequest(final RegisterLocationRequest locationRequest) {
		this.locationRequest = locationRequest;
	}

	/**
	 * Resends get a counter in 1..999990, so they never reuse the "000000" tail that a freshly
	 * created UUID carries. The else branch assumes the location request is present.
	 */
	public void setOrIncrementUUID() {
		final Random rand = new Random();
		// generate a new UUID, or replace its last six digits with a random counter when resending
		if (getReceiptRequest()!=null) {
			if (TextUtils.isEmpty(getReceiptRequest().getHeader().getUuid())) {
				getReceiptRequest().getHeader().setUuid(createUuid(0));
			} else {
				getReceiptRequest().getHeader().setUuid(appendCounter(getReceiptRequest().getHeader().getUuid(), 1+rand.nextInt(999990)));
			}
		} else {
			if (TextUtils.isEmpty(getLocationRequest().getHeader().getUuid())) {
				getLocationRequest().getHeader().setUuid(createUuid(0));
			} else {
				getLocationRequest().getHeader().setUuid(appendCounter(getLocationRequest().getHeader().getUuid(), 1+rand.nextInt(999990)));
			}
		}
	}

	public void setReceiptRequest(final RegisterReceiptRequest receiptRequest) {
		this.receiptRequest = receiptRequest;
	}

	@Override
	public String toString() {
		return "SoapBody{" +
				"receiptRequest=" + receiptRequest +
				", locationRequest=" + locationRequest +
				"} "+super.toString();
	}


	/**
	 * Stamps the current time on whichever request is present; nothing changes when neither is
	 * set.
	 */
	public void updateSendDate() {
		if (getReceiptRequest()!=null) {
			getReceiptRequest().getHeader().setRequestDate(new Date());
		} else if (getLocationRequest()!=null) {
			getLocationRequest().getHeader().setRequestDate(new Date());
		}
	}
}
