/*
 * Loads a device SDK implementation at run time from another installed package and keeps it as a
 * process-wide singleton guarded by a shared lock. init takes a Context, while getInstance
 * initializes lazily through initFromCurrentApplication, which finds the application by
 * reflection. Both paths load the implementation class from the package's APK with a
 * DexClassLoader and fall back to a fixed APK path in the system image.
 */
package com.quarovel.device;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import dalvik.system.DexClassLoader;

public abstract class SDK {

	/**
	 * Both init paths return early once this is set.
	 */
	public static SDK instance;
	public static Object lock = new Object();

	public abstract String getVersion();

	public abstract Object newInstance(String classname) throws Throwable;

	public abstract void powerOff() throws Throwable;

	public abstract String getProperty(String key) throws Throwable;

	public static void initFromCurrentApplication() throws Throwable {
		if (instance != null) {
			return;
		}
		Log.d("PosinSDK", "init()");
		Class activityThread = Class.forName("android.app.ActivityThread");
		// Passing null to invoke calls the static currentApplication method through reflection, so
		// this path needs no Context from the caller.
		Application application =(Application) activityThread.getMethod("currentApplication").invoke(null, null);
		Context context = application.getApplicationContext();
		String datadir = context.getApplicationInfo().dataDir;
		
		try {
			Context otherContext = context.createPackageContext("com.quarovel.device", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			ApplicationInfo appInfo = otherContext.getApplicationInfo();
			// checkSystemPackage throws unless the package has the system or updated-system flag,
			// and that exception, like any other in this try block, leads to the fallback load
			// below.
			checkSystemPackage(appInfo);
			// Optimized code goes into the app's own data directory, and SDK's class loader is the
			// parent so the loaded class can be cast to SDK.
			DexClassLoader dcl = new DexClassLoader(appInfo.sourceDir, datadir, null, SDK.class.getClassLoader());
			instance = (SDK) dcl.loadClass("com.quarovel.device.SdkImpl").newInstance();
		} catch (Exception e) {
			try {
				/* fall back to the apk shipped in the system image */
				DexClassLoader dcl = new DexClassLoader("/system/etc/posin/posindevice.apk", datadir, null, SDK.class.getClassLoader());
				instance = (SDK) dcl.loadClass("com.quarovel.device.SdkImpl").newInstance();
			} catch (Exception e2) {
				e.printStackTrace();
				e2.printStackTrace();
				// Both exceptions are only printed, and the RuntimeException carries neither as
				// its cause.
				throw new RuntimeException("failed to load com.quarovel.device");
			}
		}
	}

	private static void checkSystemPackage(ApplicationInfo appInfo) {
		if ((appInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0) {
			throw new SecurityException("com.quarovel.device is not a system package");
		}
	}

	public static synchronized SDK getInstance() throws Throwable {
		// getInstance takes both the class lock and this lock, while init takes this lock alone,
		// so the two never load the implementation concurrently.
		synchronized (lock) {
			if (instance == null) {
				initFromCurrentApplication();
			}
			return instance;
		}
	}

	public static void init(Context context) throws Throwable {
		synchronized (lock) {
			if (instance != null) {
				return;
			}
			Log.d("PosinSDK", "init()");
			String datadir = context.getApplicationInfo().dataDir;
			try {
				Context otherContext = context.createPackageContext("com.quarovel.device", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
				ApplicationInfo appInfo = otherContext.getApplicationInfo();
				checkSystemPackage(appInfo);
				DexClassLoader dcl = new DexClassLoader(appInfo.sourceDir, datadir, null, SDK.class.getClassLoader());
				instance = (SDK) dcl.loadClass("com.quarovel.device.SdkImpl").newInstance();
			} catch (Exception e) {
				try {
					/* fall back to the apk shipped in the system image */
					DexClassLoader dcl = new DexClassLoader("/system/etc/posin/posindevice.apk", datadir, null, SDK.class.getClassLoader());
					instance = (SDK) dcl.loadClass("com.quarovel.device.SdkImpl").newInstance();
				} catch (Exception e2) {
					e.printStackTrace();
					e2.printStackTrace();
					throw new RuntimeException("failed to load com.quarovel.device");
				}
			}
		}
	}
}
