/*
 * Detects the hardware the app runs on by matching android.os.Build fields against fixed prefixes
 * and exact values, and loads a native library at most once. Each predicate reads Build afresh on
 * every call and keeps no state. isOurDevice, isPAX and isV1Compatible combine the single-device
 * checks with ||. The two static flags record finished loads and are used inside the synchronized
 * load methods, which lock on the Loader class.
 */
package com.valnedex.android.app;

import android.os.Build;

import java.io.File;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

public class Loader {
  /**
   * Each flag turns true once its load method has finished, and nothing shown resets it, so later
   * calls return at once.
   */
  public static boolean hdxutilLoaded = false;
  public static boolean serialPortLoaded = false;

  public static boolean isAvic() {
    return false;
  }
  public static boolean isM1() {
    return false;
  }

  /**
   * Requires an rk3188 device of brand rockchip whose serial does not start with "EA". A serial of
   * "unknown" passes here and also passes isHit's serial test, so such a device with model M101 or
   * JAW-A100 matches both checks.
   */
  public static boolean is14() {
    return (Build.DEVICE != null) && (Build.DEVICE.startsWith("rk3188"))
        && (Build.BRAND != null) && (Build.BRAND.equals("rockchip"))
        && (Build.SERIAL != null) && (!Build.SERIAL.startsWith("EA"));
  }

  public static boolean isA144() {
    return (Build.MANUFACTURER != null) && (Build.MANUFACTURER.startsWith("POSIN"))
        && (Build.MODEL != null) && (Build.MODEL.startsWith("JAW-A144"));
  }

  public static boolean isA8Solitea() {
    return (Build.BRAND != null) && Build.BRAND.startsWith("LANDI")
        && (Build.MODEL != null) && Build.MODEL.startsWith("APOS A8");
  }

  /**
   * Calling equals on the literal means a null Build.MODEL simply yields false; the other
   * literal-first checks rely on the same rule.
   */
  public static boolean isCitaqC8() {
    return "CITAQ V8".equals(Build.MODEL);
  }

  public static boolean isDesk() {
    return (Build.DEVICE != null) && (Build.DEVICE.startsWith("PIPO"));
  }

  public static boolean isDotpo() {
    return (Build.MODEL != null) && (Build.MODEL.startsWith("DOTPO"));
  }

  /**
   * The file check is deferred until subscription and runs on the RxJava io scheduler, so the
   * caller gets the answer asynchronously instead of blocking on disk access; each subscription
   * repeats the check.
   */
  public static Observable<Boolean> isHdx() {
    return Observable.fromCallable(new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        File file = new File("/system/lib/libhdxutil.so");
        return file.exists();
      }
    })
        .subscribeOn(Schedulers.io());
  }

  public static boolean isHit() {
    return (Build.DEVICE != null) && (Build.DEVICE.startsWith("rk3188"))
        && (Build.BRAND != null) && (Build.BRAND.equals("rockchip"))
        && (Build.SERIAL != null) && (Build.SERIAL.startsWith("EA") || Build.SERIAL.equals("unknown"))
        && (Build.MODEL != null) && (Build.MODEL.startsWith("M101") || Build.MODEL.startsWith("JAW-A100"));
  }

  /**
   * Unlike isHit, the brand is not checked and the serial only has to be non-null; "JAW-A133" must
   * match exactly while "JAW-A133D" is a prefix.
   */
  public static boolean isHitXL() {
    return (Build.DEVICE != null) &&
        (Build.DEVICE.startsWith("rk3368") || Build.DEVICE.startsWith("rk3188") || Build.DEVICE.startsWith("pm301_64"))
        && (Build.SERIAL != null)
        && (Build.MODEL != null) && (Build.MODEL.startsWith("M50R") || Build.MODEL.startsWith("JAW-A133D") || Build.MODEL.equals("JAW-A133"));
  }

  public static boolean isHit108L() {
    return "JAW-A108L".equals(Build.MODEL);
  }

  public static boolean isHitM() {
    return (Build.DEVICE != null) && Build.DEVICE.startsWith("rk3368")
        && (Build.MODEL != null) && Build.MODEL.equals("JAW-A102L");
  }

  public static boolean isLVRed() {
    return (Build.DEVICE != null) && Build.DEVICE.startsWith("eagle-fvd-p1");
  }

  public static boolean isN910() {
    return ("newland".equals(Build.MANUFACTURER)
        && "N910".equals(Build.MODEL));
  }

  public static boolean isO2Mobile7() {
    return Build.MODEL != null && Build.MODEL.startsWith("CB701_CZ_");
  }

  public static boolean isO2Tablet411() {
    return Build.MODEL != null && Build.MODEL.startsWith("Tablet_T-411");
  }

  /**
   * Evaluates left to right and stops at the first match; checks such as isDesk, isCitaqC8,
   * isWintecIDT800, isRestrictedDevice and is14 are not part of this list.
   */
  public static boolean isOurDevice() {
    return Loader.isV1()
        || Loader.isV1S()
        || Loader.isV2()
        || Loader.isLVRed()
        || Loader.isHit()
        || Loader.isK1()
        || Loader.isHitXL()
        || Loader.isHit108L()
        || Loader.isPAX920()
        || Loader.isPAXN5()
        || Loader.isA8Solitea()
        || Loader.isO2Tablet411()
        || Loader.isO2Mobile7()
        || Loader.isDotpo()
        || Loader.isA144()
        || Loader.isZ91()
        || Loader.isHitM()
        || Loader.isN910()
        || Loader.isTabletMarkeeta()
        ;
  }

  public static boolean isPAX() {
    return isPAX920() || isPAXN5();
  }

  public static boolean isPAX920() {
    return "PAX".equals(Build.MANUFACTURER) && "A920".equals(Build.MODEL);
  }

  public static boolean isRestrictedDevice() {
    // The case-insensitive comparison on the manufacturer alone means "BaseWin" or "BASEWIN" also
    // count.
    return "basewin".equalsIgnoreCase(Build.MANUFACTURER);
  }

  public static boolean isK1() {
    return (Build.DEVICE != null
        && Build.MANUFACTURER != null
        && Build.SERIAL != null
        && Build.DEVICE.startsWith("ZG")
        && Build.MANUFACTURER.startsWith("alps")
        && Build.SERIAL.startsWith("YD"));
  }

  public static boolean isPAXN5() {
    return "XGD".equals(Build.MANUFACTURER) && "N5".equals(Build.MODEL);
  }

  public static boolean isTabletMarkeeta() {
    return (Build.DEVICE != null)
        && (Build.DEVICE.startsWith("SMP-01"))
        ;
  }

  public static boolean isV1() {
    return (Build.DEVICE != null) && (Build.DEVICE.startsWith("V1-"));
  }

  public static boolean isV1Compatible() {
    return isV1() || isV1S() || isV2();
  }

  /**
   * Only SUNMI devices qualify, and because the "SA-V1s" prefix is accepted here, every device
   * matching isV1SSatomar also matches isV1S.
   */
  public static boolean isV1S() {
    if ("SUNMI".equals(Build.BRAND)) {
      return (Build.DEVICE != null) && (Build.DEVICE.startsWith("V1s") || Build.DEVICE.startsWith("SA-V1s"));
    } else {
      return false;
    }
  }

  public static boolean isV1SSatomar() {
    if ("SUNMI".equals(Build.BRAND)) {
      return (Build.DEVICE != null) && (Build.DEVICE.startsWith("SA-V1s"));
    } else {
      return false;
    }
  }

  public static boolean isV2() {
    // Uses an exact match on DEVICE "V2", unlike the prefix tests used for V1 and V1s.
    return "SUNMI".equals(Build.BRAND)
        && "V2".equals(Build.DEVICE);
  }

  public static boolean isWintecIDT800() {
    //Build.DEVICE: rk30sdk
    //Build.MANUFACTURER: rockchip
    return (Build.DEVICE != null) && (Build.DEVICE.startsWith("rk30sdk"))
        && (Build.BRAND != null) && (Build.BRAND.equals("rk30sdk"))
        && ("rockchip".equals(Build.MANUFACTURER));
  }

  public static boolean isZ91() {
    return (Build.MODEL != null) && (Build.MODEL.equals("Z91"));
  }

  @Deprecated
  public synchronized static void loadHdxutil() {
    if (hdxutilLoaded) {
      return;
    }
    // No library is loaded here; only the flag is set
    hdxutilLoaded = true;
  }

  /**
   * Synchronized on Loader.class, so concurrent callers load serial_port only once. If
   * System.loadLibrary throws UnsatisfiedLinkError, the flag stays false and the next call tries
   * again.
   */
  public synchronized static void loadSerialPort() {
    if (serialPortLoaded) {
      return;
    }
    System.loadLibrary("serial_port");
    serialPortLoaded = true;
  }
}
