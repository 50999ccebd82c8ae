/*
 * Assembles an outgoing push message with a target token, cash register id, title, text, a forced
 * flag, a timestamp and an optional list of customer-display events. Fields are private and are
 * set through the setters and addDisplayEvent, while @SerializedName fixes JSON keys such as
 * x-type and customer_display_event.
 */
package com.valnedex.android.rest.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApiMessagingSendRequest {
	@SerializedName("x-type")
	private String XType;
	@SerializedName("token")
	private String token;
	@SerializedName("id_cash_register")
	private long idCashRegister;

	@SerializedName("title")
	private String title;
	@SerializedName("message")
	private String message;
	/**
	 * Stays null until the first addDisplayEvent call, so under Gson's default handling of nulls a
	 * message without events leaves this key out.
	 */
	@SerializedName("customer_display_event")
	private List<ApiMessagingCustomerDisplayEvent> customerDisplayEvent;
	@SerializedName("forced")
	private boolean forced = false;
	/**
	 * Not filled automatically: unlike the confirm request, this stays null unless setTimestamp is
	 * called.
	 */
	@SerializedName("timestamp")
	private Date timestamp;

	/**
	 * Creates the list on first use and then appends, so the same event object added twice appears
	 * twice.
	 */
	public void addDisplayEvent(@NotNull ApiMessagingCustomerDisplayEvent event) {
		if (customerDisplayEvent == null) customerDisplayEvent = new ArrayList<>();
		customerDisplayEvent.add(event);
	}

	public void setForced(boolean forced) {
		this.forced = forced;
	}

	public void setIdCashRegister(long idCashRegister) {
		this.idCashRegister = idCashRegister;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setXType(String XType) {
		this.XType = XType;
	}

	public static class ApiMessagingCustomerDisplayEvent {
		private String type;
		private String key;
		private String value;

		public void setKey(String key) {
			this.key = key;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	/**
	 * Builds an event from the three strings and hands it to the other overload, which does the
	 * actual append.
	 */
	public void addDisplayEvent(String type, String key, String value) {
		if (customerDisplayEvent == null) customerDisplayEvent = new ArrayList<>();

		ApiMessagingCustomerDisplayEvent event = new ApiMessagingCustomerDisplayEvent();
		event.setType(type);
		event.setKey(key);
		event.setValue(value);

		addDisplayEvent(event);
	}
}
