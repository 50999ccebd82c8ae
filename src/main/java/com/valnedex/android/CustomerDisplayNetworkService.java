/*
 * Forwards both text lines of each LineDisplayEvent to a remote customer display as an HTTP
 * request. onStartCommand reads the display address from preferences and takes host and port from
 * it only when the address begins with "NET". Each bus event builds an ApiMessagingSendRequest and
 * posts it through RestClient to a URL made from host. Request errors are logged and swallowed, so
 * a failed send never reaches the bus.
 */
package com.valnedex.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.valnedex.android.events.LineDisplayEvent;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiMessagingSendRequest;
import com.valnedex.android.rest.models.ApiStatusResponse;
import com.valnedex.android.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class CustomerDisplayNetworkService extends Service {

	/**
	 * Log tag constant.
	 */
	public static final String NETWORK_SERVICE_TAG = CustomerDisplayNetworkService.class.getSimpleName();

	/**
	 * Reference getter for log tag.
	 *
	 * @return Log tag constant value.
	 */
	public static String getLogTag() {
		return NETWORK_SERVICE_TAG;
	}

	/**
	 * Returned from onBind, so clients bound in the same process can call
	 * LocalBinder.getService().
	 */
	public final IBinder mBinder = new LocalBinder();

	/**
	 * Set from the second colon-separated part of a NET address in onStartCommand, and null until
	 * then. For example, "NET:a:b" gives host "a".
	 */
	public String host;

	/**
	 * Set from the third part of the same address, so "NET:a:b" gives port "b".
	 */
	public String port;

    public boolean running = false;

	/**
	 * Class for clients to access.
	 */
	public class LocalBinder extends Binder {
		public CustomerDisplayNetworkService getService() {
			Log.d(getLogTag(), "getService()");
			return CustomerDisplayNetworkService.this;
		}
	}

	@Nullable
	@Override
	public IBinder onBind(final Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
        this.running = false;
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(LineDisplayEvent event) {
		final ApiMessagingSendRequest req = new ApiMessagingSendRequest();
		req.setXType("customer_display");
		req.setToken("");
		req.setMessage("");
		// Both event lines travel in a single display event of kind "line".
		req.addDisplayEvent("line", event.first, event.second);

		final String url = String.format("http://%s:55769/api/customer_display", this.host);

		// The call runs on the io scheduler and delivers its result on the main thread.
		// onErrorResumeNext replaces any failure with an empty stream, so forEach receives no
		// error and nothing is thrown back to the bus.
		RestClient.get().getExternalApiService().customerDisplay(url, req)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.onErrorResumeNext(new Func1<Throwable, Observable<? extends ApiStatusResponse>>() {

			@Override
			public Observable<? extends ApiStatusResponse> call(Throwable throwable) {
				Timber.e(throwable, "Posting Customer Display Message Error to %s", host);
				return Observable.empty();
			}
		})
		.forEach(new Action1<ApiStatusResponse>() {

			@Override
			public void call(ApiStatusResponse apiStatusResponse) {
				Timber.d("Message sent. Response: %s", apiStatusResponse);
			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        this.running = true;

        final String address = PreferencesUtils.getInstance().getCustomerDisplayAddress();

        // A null address, or one without the NET prefix, leaves host and port as they were. The
        // service stays sticky either way.
        if (address == null || !address.startsWith("NET")) {
            return START_STICKY;
        }

        // Assumes at least three colon-separated parts, for example "NET:a:b" splitting into
        // "NET", "a" and "b".
        final String[] parts = address.split(":");
        this.host = parts[1];
        this.port = parts[2];

		return START_STICKY;
	}
}
