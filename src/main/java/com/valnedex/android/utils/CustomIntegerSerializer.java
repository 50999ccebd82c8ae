/*
 * Gson adapter for Integer that reads each number as a long first and returns 0 when the value
 * falls outside the int range, so it never wraps around. Serializing writes the integer back
 * unchanged.
 */
package com.valnedex.android.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class CustomIntegerSerializer implements JsonSerializer<Integer>, JsonDeserializer<Integer> {
	public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// For example, 3000000000 is larger than Integer.MAX_VALUE (2147483647), so this returns 0
		// instead of a wrapped value.
		if (json.getAsLong() <= Integer.MAX_VALUE && json.getAsLong() >= Integer.MIN_VALUE) {
			return json.getAsInt();
		} else {
			return 0;
		}
	}

	public JsonElement serialize(Integer src, Type typeOfT, JsonSerializationContext context) {
		return new JsonPrimitive(src);
	}
}
