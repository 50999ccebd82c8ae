/*
 * Abstract handle for a magnetic stripe reader whose concrete class comes from the SDK loader. The
 * factory asks SDK for an object by this class's name and connects it before returning, so a
 * caller receives a connected reader and pairs it with disconnect. All other operations are
 * abstract and, apart from disconnect, may throw.
 */
package com.quarovel.device;

import android.content.Context;
import android.content.ServiceConnection;

public abstract class MagneticStripeCardReader {

	public static MagneticStripeCardReader newInstance(Context context, ServiceConnection conn) throws Throwable {
		MagneticStripeCardReader obj = (MagneticStripeCardReader) SDK.getInstance().newInstance(MagneticStripeCardReader.class.getName());
		// If connect throws, the exception propagates and the created object is never returned to
		// the caller.
		obj.connect(context, conn);
		return obj;
	}

	public abstract void connect(Context context, ServiceConnection conn) throws Throwable;

	public abstract void disconnect();

	public abstract boolean getTrackEnabled(int track) throws Throwable;

	public abstract void setTrackEnabled(int track, boolean enabled) throws Throwable;

	public abstract int getTrackOrder(int track) throws Throwable;

	public abstract void setTrackOrder(int order1, int order2, int order3) throws Throwable;

	public abstract boolean getLetterCase() throws Throwable;

	public abstract void setLetterCase(boolean upper) throws Throwable;

	public abstract char getTerminator() throws Throwable;

	public abstract void setTerminator(char ter) throws Throwable;

	public abstract char getStx(int track) throws Throwable;

	public abstract void setStx(int track, char stx) throws Throwable;

	public abstract char getEtx(int track) throws Throwable;

	public abstract void setEtx(int track, char etx) throws Throwable;

	public abstract void reset() throws Throwable;

	public abstract void setBroadCastMode(boolean broadcast) throws Throwable;
}
