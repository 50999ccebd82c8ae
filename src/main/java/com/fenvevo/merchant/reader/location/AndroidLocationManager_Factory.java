/*
 * Dagger factory that builds an AndroidLocationManager from a platform LocationManager taken from
 * a Provider. get asks the provider on every call and constructs a new instance through
 * newInstance, while create wraps a provider in a new factory. The factory itself caches nothing.
 */
package com.fenvevo.merchant.reader.location;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AndroidLocationManager_Factory implements Factory<AndroidLocationManager> {
  private final Provider<android.location.LocationManager> locationManagerProvider;

  public AndroidLocationManager_Factory(Provider<android.location.LocationManager> locationManagerProvider) {
    this.locationManagerProvider = locationManagerProvider;
  }

  @Override
  public AndroidLocationManager get() {
    return newInstance(locationManagerProvider.get());
  }

  public static AndroidLocationManager_Factory create(Provider<android.location.LocationManager> locationManagerProvider) {
    return new AndroidLocationManager_Factory(locationManagerProvider);
  }

  public static AndroidLocationManager newInstance(android.location.LocationManager locationManager) {
    return new AndroidLocationManager(locationManager);
  }
}
