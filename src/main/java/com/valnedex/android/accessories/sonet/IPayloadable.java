/*
 * Contract for message bodies: getPayload returns the serialised bytes.
 */
package com.valnedex.android.accessories.sonet;

public interface IPayloadable {

    byte[] getPayload();
}
