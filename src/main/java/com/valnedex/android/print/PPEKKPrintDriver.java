/*
 * Prints ESC/POS bytes through a bound Android service in another app, reached over an AIDL
 * interface. open binds the service and briefly waits for the connection callback to set the
 * service field, print calls printEscpos on that field, and close unbinds. The service field is
 * the shared state: the connection callbacks set and clear it and isOpen reads it, so print needs
 * a prior successful open.
 */
package com.valnedex.android.print;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.valnedex.android.utils.PreferencesUtils;

import cz.jalrato.ppekk.IPPEKKPrintCallback;
import cz.jalrato.ppekk.IPPEKKService;

import timber.log.Timber;

public class PPEKKPrintDriver implements IPrinterDriver
{
	private final Context context;
	private IPPEKKService service;
	private boolean bound;

	public PPEKKPrintDriver(Context context)
	{
		this.context = context;
	}

	@Override
	public boolean isOpen()
	{
		return this.service != null;
	}

	@Override
	public boolean useAscii()
	{
		return false;
	}

	@Override
	public void open() throws PrintException
	{
		Intent intent = new Intent();
		intent.setClassName("cz.jalrato.ppekk", "cz.jalrato.ppekk.services.PPEKKService");
		intent.setAction(IPPEKKService.class.getName());

		// bindService only reports whether binding started; the service handle arrives later in
		// onServiceConnected, which is why the loop below polls isOpen.
		this.bound = this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);

		int i = 0;
		// Polls up to 20 times with 20 ms sleeps, so open returns after about 400 ms at most,
		// connected or not, and throws nothing when the time runs out.
		while (i++ < 20) {
			if (isOpen()) {
				break;
			}

			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}

		Timber.d("isConnected> %s", isOpen());
	}

	private ServiceConnection serviceConnection = new ServiceConnection()
	{
		// Called when the connection with the service is established
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			PPEKKPrintDriver.this.service = IPPEKKService.Stub.asInterface(service);

			try {
				// The cash register id from preferences is sent on every connection, before any
				// print call can use the service.
				PPEKKPrintDriver.this.service.setCashRegisterId(PreferencesUtils.getInstance().getCashRegisterId());
			} catch (RemoteException e) {
				Timber.e(e);
			}

			Timber.d("Service connected");
		}

		// Called when the connection with the service disconnects unexpectedly
		public void onServiceDisconnected(ComponentName className)
		{
			PPEKKPrintDriver.this.service = null;
			Timber.d("Service disconnected");
		}
	};

	@Override
	public void print(PrintStringBuilder builder, int copies, int delay) throws PrintException
	{
		IPPEKKPrintCallback.Stub printCallback = new IPPEKKPrintCallback.Stub()
		{
			@Override
			public void onPrintStatus(int status) throws RemoteException
			{
				Timber.d("printStatus A %d", status);
			}
		};

		Timber.d("print()");

		try {
			// The status callback only logs; print returns once the remote call returns, and a
			// RemoteException is rethrown as PrintException with REMOTE_EXCEPTION.
			this.service.printEscpos(builder.buildAndGetData(), printCallback);
		} catch (RemoteException e) {
			Timber.e(e);

			throw new PrintException(PrintException.REMOTE_EXCEPTION);
		}
	}

	@Override
	public void printBuffer(byte[] data) throws PrintException
	{
		Timber.d("printBuffer() len=%d", data.length);
	}

	@Override
	public void printBuffer(String text) throws PrintException
	{
		Timber.d("printBuffer() text: %s", text);
	}

	@Override
	public void close()
	{
		// Unbinds only if bindService had succeeded, and clears bound so a second close does not
		// unbind again.
		if (this.bound) {
			this.context.unbindService(this.serviceConnection);
			this.bound = false;
		}
		this.service = null;
	}

	@Override
	public void setKitchenOrder(boolean b)
	{
	}
}
