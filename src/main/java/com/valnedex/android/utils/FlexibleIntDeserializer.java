/*
 * Gson adapter that reads a JSON number as an Integer, rounding a fractional one, and writes the
 * value back as a number.
 */
package com.valnedex.android.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class FlexibleIntDeserializer extends TypeAdapter<Integer> {

    private static final String TAG = "FlexibleIntDeserializer";
    
    @Override
    public Integer read(final JsonReader reader) throws IOException {
        try {
            return reader.nextInt();
        } catch (final Exception e) {
            // A value nextInt rejects, such as 2.5, is read as a double and rounded half up: 2.5
            // gives 3.
            return (int)Math.round(reader.nextDouble());
        }
    }

    @Override
    public void write(final JsonWriter writer, final Integer value) throws IOException {
        writer.value(value);
    }
}
