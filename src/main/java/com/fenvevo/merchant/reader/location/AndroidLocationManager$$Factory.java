/*
 * Toothpick factory that resolves the platform LocationManager from the given scope and passes it
 * to a new AndroidLocationManager on every createInstance call. It resolves in the caller's own
 * scope, reports no scope or singleton annotations, and keeps no instance itself.
 */
package com.fenvevo.merchant.reader.location;

import toothpick.Factory;
import toothpick.Scope;

/** Factory class for AndroidLocationManager. Generated. Do not modify. */
public final class AndroidLocationManager$$Factory implements Factory<com.fenvevo.merchant.reader.location.AndroidLocationManager> {
  @SuppressWarnings("unchecked")
  @Override
  public AndroidLocationManager createInstance(Scope scope) {
    final Scope targetScope = getTargetScope(scope);
    android.location.LocationManager locationManager = targetScope.getInstance(android.location.LocationManager.class);
    return new com.fenvevo.merchant.reader.location.AndroidLocationManager(locationManager);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonInScopeAnnotation() {
    return false;
  }
}
