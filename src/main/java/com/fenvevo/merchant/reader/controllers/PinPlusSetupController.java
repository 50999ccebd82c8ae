/*
 * Runs the card reader setup flow: it starts either a Bluetooth Smart scan (gated on a
 * location-services check) or a direct reader detection, then follows the reader's replies through
 * event bus callbacks until one connection result is posted. A reader must become ready, give its
 * device info, and sometimes answer one more response before success is reported. Shared fields
 * hold the found device, its info and a one-shot retry flag, and both timeout handlers are cleared
 * on unregister. Callers must call register before events can arrive; every result path
 * unregisters again.
 */
package com.fenvevo.merchant.reader.controllers;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.fenvevo.android.logging.Log;
import com.fenvevo.merchant.reader.ReaderModuleCoreState;
import com.fenvevo.merchant.reader.bluetooth.ScannedCardReaderDevice;
import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager;
import com.fenvevo.merchant.reader.cardreader.events.CardReaderDeviceInfoEvent;
import com.fenvevo.merchant.reader.cardreader.events.CardReaderErrorEvent;
import com.fenvevo.merchant.reader.cardreader.events.CardReaderNotFoundEvent;
import com.fenvevo.merchant.reader.cardreader.events.CardReaderReadyEvent;
import com.fenvevo.merchant.reader.events.CardReaderConnectionResultEvent;
import com.fenvevo.merchant.reader.events.CardReaderResponseEvent;
import com.fenvevo.merchant.reader.events.CardReaderResultEvent;
import com.fenvevo.merchant.reader.events.PinPlusConnectionRetryEvent;
import com.fenvevo.merchant.reader.helpers.BluetoothHelper;
import com.fenvevo.merchant.reader.helpers.CardReaderHelper;
import com.fenvevo.merchant.reader.helpers.ReaderQualityIndicatorEventHandler;
import com.fenvevo.merchant.reader.location.LocationManager;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel;
import com.fenvevo.merchant.reader.tracking.AnalyticsTracker;
import com.fenvevo.merchant.reader.tracking.ReaderMonitoringTracking;
import com.fenvevo.reader.core.Devices.CardReaderDevice;
import com.fenvevo.reader.core.Devices.PinPlusReaderDevice;
import com.fenvevo.reader.core.model.CardReaderDeviceInfo;
import com.fenvevo.reader.core.model.ConnectionMode;
import com.fenvevo.reader.core.model.Reader;
import com.fenvevo.reader.core.model.ReaderType;
import com.fenvevo.reader.core.pinplus.model.CardReaderParseErrorException;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PinPlusSetupController {

	/**
	 * The only message code used on the location timeout handler; its pending state marks the
	 * location check as still open.
	 */
	private static final int TIMEOUT_MESSAGE = 0;
	private static final long LOCATION_STATUS_RESPONSE_TIMEOUT_MS = 15000L;
	/**
	 * Any message reaching this handler ends setup with a plain failure; its queue also holds the
	 * delayed steps of Air-family detection, so clearing it cancels them.
	 */
	@NonNull
	private final Handler mDetectionTimeoutHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			reportFailure(CardReaderResultEvent.Result.FAILURE);
		}
	};
	@Inject
	public CardReaderBTSmartDiscoveryController mCardReaderBTSmartDiscoveryController;
	@Inject
	public LocationManager mLocationManager;
	/**
	 * Fires when the location status check takes longer than LOCATION_STATUS_RESPONSE_TIMEOUT_MS,
	 * ending setup as LOCATION_DISABLED.
	 */
	@NonNull
	private final Handler mLocationTimeoutHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			reportFailure(CardReaderResultEvent.Result.LOCATION_DISABLED);
		}
	};
	@Inject
	public AirUsbDiscoveryController mAirUsbDiscoveryController;
	@Inject
	public ReaderConfigurationModel mReaderConfigurationModel;
	@Inject
	public ReaderPreferencesManager mReaderPreferencesManager;
	@Inject
	public AnalyticsTracker mAnalyticsTracker;
	@Inject
	public CardReaderHelper mCardReaderHelper;
	@Inject
	public BluetoothHelper mBluetoothHelper;
	@Inject
	public ReaderCoreManager mReaderCoreManager;
	@Inject
	public ReaderQualityIndicatorEventHandler mQualityEventHandler;
	@VisibleForTesting public PinPlusReaderDevice mPinPlusReaderDevice;
	@Nullable private CardReaderDeviceInfo mCardReaderDeviceInfo;
	/**
	 * Weak, so the controller does not keep a closed Activity alive; it may be null or cleared
	 * when the location check runs.
	 */
	private WeakReference<Activity> mActivityReference;
	@Nullable private Boolean mIsPinPlusLiteSelected;
	@Nullable private Reader.Type mSelectedReaderType;
	private boolean mHasRetriedDetection; // detection failure retry flag
	private ConnectionMode mConnectionMode;

	@Inject
	public PinPlusSetupController() {
		ReaderModuleCoreState.Instance().inject(this);
	}

	public void abortBtScan(final CardReaderBTSmartDiscoveryController.ScanAbortListener scanAbortListener) {
		mCardReaderBTSmartDiscoveryController.abortScan(scanAbortListener);
	}

	private void finishQualityIndicatorEvent(final CardReaderResultEvent.Result result) {
		if (result.isSuccess()) {
			mQualityEventHandler.finishAndSend("pinplus#setup#success");
		} else {
			mQualityEventHandler.finishAndSend("pinplus#setup#failure");
		}
	}

	/**
	 * Clears the reader in the core manager and the local device field, so a later ready event
	 * must supply a new device.
	 */
	public void forgetDevice() {
		mReaderCoreManager.forgetDevice();
		mPinPlusReaderDevice = null;
	}

	public void forgetSelectedReaderType() {
		mSelectedReaderType = null;
	}

	public CardReaderDeviceInfo getCardReaderDeviceInfo() {
		return mCardReaderDeviceInfo;
	}

	public ConnectionMode getConnectionMode() {
		return mConnectionMode;
	}

	public ReaderType getReaderType() {
		return mReaderConfigurationModel.getSelectedReaderType();
	}

	private boolean isDeviceFound() {
		return (mCardReaderDeviceInfo != null);
	}

	public boolean isAirTroubleshootingEnabled() {
		// AirTroubleshooting shows only if selected Air is saved air.
		return mCardReaderHelper.isAirSelected(mReaderConfigurationModel)
				&& mCardReaderHelper.isAirReaderSaved(mReaderPreferencesManager)
				&& mSelectedReaderType == Reader.Type.AIR;
	}

	public Boolean isPinPlusLiteSelected() {
		return mIsPinPlusLiteSelected;
	}

	public void onAirUsbSelected() {
		mAirUsbDiscoveryController.discover();
	}

	/**
	 * Stores the scanned reader as the saved reader before detecting, so detection targets this
	 * address and service UUID. The service-UUID slot is filled from the scan, and the last
	 * constructor argument is left null.
	 */
	public void onBtSmartDeviceSelected(final ScannedCardReaderDevice scannedCardReaderDevice) {
		Log.d("onBtSmartDeviceSelected() called with: device = [" + scannedCardReaderDevice + "]");

		mIsPinPlusLiteSelected = false;
		mSelectedReaderType = scannedCardReaderDevice.getReaderType();

		mReaderPreferencesManager.setReader(new Reader(
				scannedCardReaderDevice.getReaderType(),
				scannedCardReaderDevice.getAddress(),
				scannedCardReaderDevice.getName(),
				scannedCardReaderDevice.getServiceUUID(),
				null
		));

		// Drops any earlier device so replies from it cannot be taken for this reader.
		forgetDevice();
		startCardReaderDetection(mReaderConfigurationModel.getSelectedReaderType(),
				ConnectionMode.BLUETOOTH_SMART);
	}

	/**
	 * Called for both not-found and error events. On the first failure the flow restarts in the
	 * same connection mode instead of posting a result.
	 */
	private void onDetectionError() {
		Log.e("onDetectionError()");
		// One retry per failure chain. The flag is cleared when a result is reported, so the next
		// failure after that gets a retry again.
		if (!mHasRetriedDetection) {
			// Unregisters and tells listeners a retry is starting; startCardReaderDetection below
			// registers again.
			reportRetry();

			mHasRetriedDetection = true;
			// The failed attempt is still recorded as a quality failure before the retry begins.
			finishQualityIndicatorEvent(CardReaderResultEvent.Result.FAILURE);

			// Drops pending Air-family discovery steps from the failed attempt so they cannot run
			// alongside the new one.
			mDetectionTimeoutHandler.removeCallbacksAndMessages(null);
			startCardReaderDetection(mReaderConfigurationModel.getSelectedReaderType(), mConnectionMode);
		} else {
			Log.e("Retried already, giving up");
			mHasRetriedDetection = false;
			reportFailure(CardReaderResultEvent.Result.FAILURE);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCardReaderDeviceInfo(@NonNull final CardReaderDeviceInfoEvent event) {
		try {
			// Reads the info gathered after deviceInfo() was requested in onCardReaderReady; a
			// parse error ends setup as a failure.
			mCardReaderDeviceInfo = mPinPlusReaderDevice.getDeviceInfo();
			mReaderPreferencesManager.setSavedReaderMainSoftwareVersion(mCardReaderDeviceInfo.getFirmwareVersionString());
		} catch (final CardReaderParseErrorException e) {
			Log.e("Error parsing device, probably in protected mode");
			reportFailure(CardReaderResultEvent.Result.FAILURE);
			return;
		}

		// When a PIN+ family reader is already saved and this device is not born, a default
		// message is shown and no result is posted yet. onCardReaderResponse then reports success,
		// because the device info is already stored.
		if (mCardReaderHelper.isPinPlusFamilyReaderSaved(mReaderPreferencesManager) && !mPinPlusReaderDevice.getPinPlusDeviceInfo().isBornDevice()) {
			mReaderCoreManager.showDefaultMessageOnPinPlusDevice();
		} else {
			reportConnectionResult(CardReaderResultEvent.Result.SUCCESS, mCardReaderDeviceInfo);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCardReaderError(final CardReaderErrorEvent event) {
		// An error with no ready device cannot be retried against anything, so it fails at once
		// without using the retry.
		if (mPinPlusReaderDevice == null) {
			Log.e("Unexpected event" + event);
			reportFailure(CardReaderResultEvent.Result.FAILURE);
			return;
		}
		Log.d("Error connecting to PIN+ device " + event.toString());
		onDetectionError();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCardReaderNotFound(final CardReaderNotFoundEvent event) {
		onDetectionError();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCardReaderReady(final CardReaderReadyEvent event) {
		final CardReaderDevice device = event.getDevice();

		// Only PIN+ devices can go on; the device is kept so its info can be read when the info
		// event arrives.
		if (device instanceof PinPlusReaderDevice) {
			mPinPlusReaderDevice = (PinPlusReaderDevice) device;
			mPinPlusReaderDevice.deviceInfo();
		} else {
			Log.e("Not a PIN+ device");
			reportFailure(CardReaderResultEvent.Result.FAILURE);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCardReaderResponse(final CardReaderResponseEvent event) {
		// Success needs the info stored by onCardReaderDeviceInfo; a response that comes before it
		// counts as a failure.
		if (isDeviceFound()) {
			reportConnectionResult(CardReaderResultEvent.Result.SUCCESS, mCardReaderDeviceInfo);
		} else {
			reportFailure(CardReaderResultEvent.Result.FAILURE);
		}
	}

	/**
	 * Unregisters first so no later reader event can produce a second result. The sticky post lets
	 * a subscriber that registers afterwards still receive the outcome. Resetting the retry flag
	 * gives the next setup its own retry.
	 */
	private void reportConnectionResult(final CardReaderResultEvent.Result result, @Nullable final CardReaderDeviceInfo cardReaderDeviceInfo) {
		unregister();
		mHasRetriedDetection = false;
		ReaderModuleCoreState.getBus().postSticky(new CardReaderConnectionResultEvent(result, cardReaderDeviceInfo));
		finishQualityIndicatorEvent(result);
	}

	/**
	 * Failure results never carry device info and always drop the device.
	 */
	private void reportFailure(final CardReaderResultEvent.Result result) {
		forgetDevice();
		reportConnectionResult(result, null);
	}

	private void reportRetry() {
		unregister();
		ReaderModuleCoreState.getBus().post(new PinPlusConnectionRetryEvent());
	}

	public void register() {
		// Registering twice throws on this bus; the exception is caught so the repeated register
		// calls from retries and detections are harmless.
		try {
			ReaderModuleCoreState.getBus().register(this);
		} catch (final EventBusException e) {
			Log.w("PinPlusSetupController already registered on bus");
		}
	}

	public void setActivityReference(final Activity activity) {
		mActivityReference = new WeakReference<>(activity);
	}

	public void setConnectionMode(final ConnectionMode connectionMode) {
		mConnectionMode = connectionMode;
	}

	private void startCardReaderDetection(final ReaderType readerType, final ConnectionMode connectionMode) {
		register();

		// Air-family readers get a short Bluetooth discovery first. It starts now, is cancelled
		// after 1000 ms, and detection runs 500 ms later, about 1.5 s in all. Both steps sit on
		// the detection handler, so unregister or a retry cancels them.
		if (com.fenvevo.reader.core.CardReaderHelper.isAirFamilyCheckoutPreference(readerType)) {
			// Run a short Bluetooth discovery, cancel it, then detect the reader
			mDetectionTimeoutHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mBluetoothHelper.cancelDiscovery();
					mDetectionTimeoutHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mReaderCoreManager.detectCardReader(connectionMode);
						}
					}, 500L);
				}
			}, 1_000L);

			mBluetoothHelper.startDiscovery();
		} else {
			mReaderCoreManager.detectCardReader(connectionMode);
		}
	}

	/**
	 * Resets the core device, the quality event and the stored info so an earlier run cannot leak
	 * into this one. With startWithDetection the scan is skipped and the reader is detected
	 * directly, whatever the mode.
	 */
	public void startDeviceScan(final ReaderType readerType,
	                            final ConnectionMode connectionMode,
	                            final boolean startWithDetection) {
		Log.d("startDeviceScan() " + connectionMode);
		mReaderCoreManager.forgetDevice();
		mQualityEventHandler.start();
		mCardReaderDeviceInfo = null;

		if (startWithDetection) {
			startCardReaderDetection(readerType, connectionMode);
			return;
		}

		switch (connectionMode) {
			case BLUETOOTH_SMART:
				// From API 23 a BLE scan depends on location, so services are checked first, with
				// a 15000 ms limit.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					final Activity activity = mActivityReference != null ? mActivityReference.get() : null;
					// The timeout message is queued before the check is posted, so its presence
					// tells the listener the timeout has not fired yet.
					mLocationTimeoutHandler.sendEmptyMessageDelayed(TIMEOUT_MESSAGE,
							LOCATION_STATUS_RESPONSE_TIMEOUT_MS);
					mLocationTimeoutHandler.post(new Runnable() {
						@Override
						public void run() {
							mLocationManager.areLocationServicesEnabled(new LocationManager.LocationStatusListener() {
								@Override
								public void onStatus(final boolean locationEnabled, final boolean locationPermissionGranted) {
									// Acts only if the timeout is still pending: whichever of the
									// timeout and the status reply comes first decides, and a late
									// reply is ignored. locationPermissionGranted is not checked
									// here.
									if (mLocationTimeoutHandler.hasMessages(TIMEOUT_MESSAGE)) {
										mLocationTimeoutHandler.removeMessages(TIMEOUT_MESSAGE);
										if (!locationEnabled) {
											reportFailure(CardReaderResultEvent.Result.LOCATION_DISABLED);
										} else {
											mCardReaderBTSmartDiscoveryController.startScan(readerType);
											ReaderMonitoringTracking.trackScanStartedSetup(mAnalyticsTracker);
										}
									}
								}
							}, activity);
						}
					});
				} else {
					mCardReaderBTSmartDiscoveryController.startScan(readerType);
					ReaderMonitoringTracking.trackScanStartedSetup(mAnalyticsTracker);
				}
				break;
			// Cable connections have no scan step and go straight to detection.
			case CABLE:
				startCardReaderDetection(readerType, connectionMode);
				break;
			// Only BLUETOOTH_SMART and CABLE are handled when a scan is asked for; any other mode
			// throws.
			default:
				throw new IllegalStateException("Unknown connection mode " + connectionMode);
		}
	}

	/**
	 * Besides leaving the bus, this clears pending detection steps and the location timeout
	 * message, so no stale timer reports a result after the flow has ended.
	 */
	public void unregister() {
		ReaderModuleCoreState.getBus().unregister(this);
		mDetectionTimeoutHandler.removeCallbacksAndMessages(null);
		mLocationTimeoutHandler.removeMessages(TIMEOUT_MESSAGE);
	}
}
