/*
 * Tracks the device position through the network and GPS providers. Each fix is turned into a
 * LocationInfo, passed to the listener and cached in a static field under a lock. startLocate
 * first seeds the cache from the providers' last known fixes, then registers for updates;
 * stopLocate removes those registrations. getLastLocationInfo returns the cached fix if there is
 * one. Otherwise it falls back to the serving cell's identifiers and then to the subscriber IMSI.
 */
package com.pax.commonlib.utils;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

public class LocationUtil {

	/**
	 * Set by the first getInstance(c, l) call; getInstance() returns null until then.
	 */
	public static LocationUtil instance;

	/**
	 * Guards lastLocation, which both setLastLocation and getLastLocationInfo read or write under
	 * this lock.
	 */
	public static Object lock = new Object();

	public Context context = null;

	/**
	 * Static, so a cached fix stays shared even if more than one LocationUtil is constructed.
	 */
	public static LocationInfo lastLocation = null;

	public LocationManager locationManager = null;

	public final LocationUtilListener listener;

	public LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			String locationProvider = location.getProvider();

			Log.i("LocationUtil", "onLocationChanged, provider is:"
					+ locationProvider);

			// Fixes from any other provider name are dropped without notifying or caching.
			if (locationProvider.equals(LocationManager.GPS_PROVIDER)
					|| locationProvider.equals(LocationManager.NETWORK_PROVIDER)) {
				LocationInfo locationInfo = createLocationInfo(location);

				if (listener != null) {
					listener.onLocated(locationInfo);
				}

				// The listener is notified before the cache is updated.
				setLastLocation(locationInfo);
			}
		}

		@Override
		public void onProviderDisabled(String arg0) {
			Log.i("LocationUtil", "provider " + arg0 + " disabled!");
		}

		@Override
		public void onProviderEnabled(String arg0) {
			Log.i("LocationUtil", "provider " + arg0 + " enabled!");
		}

		@Override
		public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

		}

	};

	public GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {

		@Override
		public void onGpsStatusChanged(int event) {
			switch (event) {
			case GpsStatus.GPS_EVENT_STARTED:
				Log.i("LocationUtil", "GPS started!");
				break;

			case GpsStatus.GPS_EVENT_STOPPED:
				Log.i("LocationUtil", "GPS stopped!");
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Which fields are filled depends on type. TERMINAL sets longitude and latitude, BASE_STATION
	 * sets mcc, mnc and either the GSM cid/lac or the CDMA sid/nid/bid, and OPERATOR sets only
	 * imsi.
	 */
	public static class LocationInfo {

		public enum LocationType {
			LOCATION_BY_TERMINAL, LOCATION_BY_BASE_STATION, LOCATION_BY_OPERATOR
		};

		public enum NetType {
			NET_GSM, NET_CDMA
		};

		public LocationType type = null;

		public String longitude = null;
		public String latitude = null;

		public String mcc = null;
		public String mnc = null;

		public NetType netType = null;
		public int cid;
		public int lac;

		public int sid;
		public int nid;
		public int bid;

		public String imsi = null;
	}

	public interface LocationUtilListener {
		void onLocated(LocationInfo info);
	}

	public LocationUtil(Context c, LocationUtilListener listener) {
		super();
		this.listener = listener;
		this.context = c;

		locationManager = (LocationManager) c
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The check is unsynchronized, and the arguments take effect only on the first call; later
	 * calls return the existing instance unchanged.
	 */
	public static LocationUtil getInstance(Context c, LocationUtilListener l) {

		if (instance == null) {

			instance = new LocationUtil(c, l);
		}

		return instance;
	}

	public static LocationUtil getInstance() {
		return instance;
	}

	/**
	 * 判断gps是否已开启
	 * 
	 * @param context
	 * @return true 表示开启
	 */
	public static boolean isGpsEnabled(Context context) {
		// Static and independent of the singleton, so it can be called before any instance exists.
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		// 获取GPS信息
		boolean enabelGPS = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (enabelGPS == true) {
			Log.i("LocationUtil", "gps enabled");
			return true;
		} else {
			Log.i("LocationUtil", "gps disabled");
			return false;
		}
	}

	public final LocationInfo createLocationInfo(Location location) {

		LocationInfo info = new LocationInfo();

		info.type = LocationInfo.LocationType.LOCATION_BY_TERMINAL;

		// Formats with six decimals at a minimum width of 6, so 113.5 becomes "113.500000".
		info.longitude = String.format("%06f", location.getLongitude());
		info.latitude = String.format("%06f", location.getLatitude());

		return info;
	}

	public final void setLastLocation(LocationInfo info) {
		synchronized (lock) {
			lastLocation = info;
		}
	}

	public final LocationInfo getCellLocationInfo() {
		// 调用系统电话管理器
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String netOper = telManager.getNetworkOperator(); // 获取网络运营ID
		Log.i("LocationUtil", "net oper: " + netOper);

		String mcc = null, mnc = null;
		// The operator string begins with the three-character MCC. The next two characters become
		// the MNC, and any characters after them are not kept, so "12345" gives mcc "123" and mnc
		// "45".
		if (netOper != null && netOper.length() >= 5) {
			mcc = netOper.substring(0, 3);
			mnc = netOper.substring(3, 5);
		} else {
			return null;
		}

		Log.i("LocationUtil", "mcc:" + mcc + ", mnc:" + mnc);

		LocationInfo info = new LocationInfo();

		info.type = LocationInfo.LocationType.LOCATION_BY_BASE_STATION;
		info.mcc = mcc;
		info.mnc = mnc;

		CellLocation cellLocation = telManager.getCellLocation();

		// If the cell location is neither GSM nor CDMA, or is null, netType stays null and the ids
		// stay 0, but the info is still returned.
		if (cellLocation instanceof GsmCellLocation) {

			GsmCellLocation gsmLocation = (GsmCellLocation) cellLocation;

			info.netType = LocationInfo.NetType.NET_GSM;
			info.cid = gsmLocation.getCid();
			info.lac = gsmLocation.getLac();

			Log.i("LocationUtil", "cid:" + info.cid + ", lac:" + info.lac);

		} else if (cellLocation instanceof CdmaCellLocation) {

			CdmaCellLocation cdmaLocation = (CdmaCellLocation) cellLocation;
			info.netType = LocationInfo.NetType.NET_CDMA;

			info.sid = cdmaLocation.getSystemId();
			info.nid = cdmaLocation.getNetworkId();
			info.bid = cdmaLocation.getBaseStationId();

			Log.i("LocationUtil", "sid:" + info.sid + ", nid:" + info.nid
					+ ", bid:" + info.bid);
		}

		return info;
	}

	public LocationInfo getLastLocationInfo() {

		// The whole fallback runs under the lock, so telephony queries cannot interleave with a
		// cache update. The result is null when there is no cached fix, the operator string is too
		// short and the IMSI is unavailable.
		synchronized (lock) {
			if (lastLocation != null) {
				return lastLocation;
			}

			LocationInfo info = getCellLocationInfo();
			if (info == null) {
				info = getOperatorLocationInfo();
			}

			return info;
		}
	}

	public final LocationInfo getOperatorLocationInfo() {
		// 调用系统电话管理器
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		LocationInfo info = new LocationInfo();

		info.type = LocationInfo.LocationType.LOCATION_BY_OPERATOR;

		info.imsi = telManager.getSubscriberId();
		Log.i("LocationUtil", "IMSI:" + info.imsi);

		// A missing IMSI discards the whole result rather than returning an info with no data.
		if (info.imsi == null) {
			return null;
		}

		return info;
	}

	public void startLocate() {

		Log.i("LocationUtil", "start locate...");

		String gpsName = LocationManager.NETWORK_PROVIDER;
		// getProvider returns null on devices without that provider, which also prevents
		// registering for it below.
		boolean hasNetwork = locationManager.getProvider(gpsName) != null;
		Location current = hasNetwork ? locationManager.getLastKnownLocation(gpsName) : null;

		Log.i("LocationUtil", "network current location is " + current);

		// The network fix is seeded first and the GPS fix second, so when both exist the listener
		// hears both and the GPS fix is the one left cached.
		if (current != null) {
			LocationInfo locationInfo = createLocationInfo(current);
			setLastLocation(locationInfo);
			if (listener != null) {
				listener.onLocated(locationInfo);
			}
		}

		String btName = LocationManager.GPS_PROVIDER;
		boolean hasGps = locationManager.getProvider(btName) != null;
		current = hasGps ? locationManager.getLastKnownLocation(btName) : null;

		Log.i("LocationUtil", "gps current location is " + current);

		if (current != null) {
			LocationInfo locationInfo = createLocationInfo(current);
			setLastLocation(locationInfo);
			if (listener != null) {
				listener.onLocated(locationInfo);
			}
		}

		// 添加GPS事件监听
		if (hasGps) {
			locationManager.requestLocationUpdates(btName, 1000, 0, locationListener);
		}
		// Each present provider is registered with a 1000 ms minimum interval and no minimum distance.
		if (hasNetwork) {
			locationManager.requestLocationUpdates(gpsName, 1000, 0, locationListener);
		}
		// The GPS status listener is added even when the GPS provider is absent.
		locationManager.addGpsStatusListener(gpsStatusListener);
	}

	public void stopLocate() {
		Log.i("LocationUtil", "stop locate");

		// The cached lastLocation is left in place, so getLastLocationInfo still returns the last
		// fix after stopping.
		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}

		if (locationManager != null && gpsStatusListener != null) {
			locationManager.removeGpsStatusListener(gpsStatusListener);
		}
	}
}
