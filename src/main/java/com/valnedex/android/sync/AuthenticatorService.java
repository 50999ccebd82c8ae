package com.valnedex.android.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound by the system for the app's account type; hands out the FikAuthenticator.
 */
public class AuthenticatorService extends Service {

	private FikAuthenticator authenticator;

	@Override
	public void onCreate() {
		authenticator = new FikAuthenticator(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return authenticator.getIBinder();
	}
}
