/*
 * Builds a message confirmation body from the uuid given to the constructor, a timestamp fixed
 * when the object is made and an optional x-type set afterwards.
 */
package com.valnedex.android.rest.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ApiMessagingConfirmRequest {
	@SerializedName("x-type")
	private String XType;
	@SerializedName("uuid")
	private final String uuid;
	@SerializedName("timestamp")
	private Date timestamp;

	/**
	 * The timestamp records when this object was built, not when it is sent, and uuid is final so
	 * it cannot change later.
	 */
	public ApiMessagingConfirmRequest(String uuid) {
		this.uuid = uuid;
		this.timestamp = new Date();
	}

	public void setXType(String XType) {
		this.XType = XType;
	}
}
