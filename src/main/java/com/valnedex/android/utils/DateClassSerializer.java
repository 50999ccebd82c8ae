package com.valnedex.android.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Writes dates as epoch milliseconds and reads them back from a number (or a numeric string).
 */
public class DateClassSerializer implements JsonSerializer<Date>, JsonDeserializer<Date> {
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		try {
			return new Date(json.getAsLong());
		} catch (NumberFormatException e) {
			throw new JsonParseException("Not a date in milliseconds: " + json, e);
		}
	}

	public JsonElement serialize(Date src, Type typeOfT, JsonSerializationContext context) {
		return new JsonPrimitive(src.getTime());
	}
}
