/*
 * Callbacks through which the fingerprint classes pass images, features, enrollment progress and
 * authentication outcomes to application code, each with a status.
 */
package com.symevan.fingerprint;

public interface FingerprintListener {
	public void onAuthenticationSucceeded(int status, Object index);
	public void onAuthenticationFailed(int status);
	public void onEnrollmentProgress(int status, int index, int registCount);
	public void onGetImageComplete(int status, byte[] image);
    public void onGetImageFeature(int status, byte[] feature);
    public void onGetImageISOFeature(int status, byte[] feature);
}
