package com.valnedex.android.utils;

import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes byte arrays as one Base64 string instead of a JSON array of numbers.
 */
public class CustomByteArraySerializer implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {
	public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		return Base64.decode(json.getAsString(), Base64.NO_WRAP);
	}

	public JsonElement serialize(byte[] src, Type typeOfT, JsonSerializationContext context) {
		return new JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP));
	}
}
