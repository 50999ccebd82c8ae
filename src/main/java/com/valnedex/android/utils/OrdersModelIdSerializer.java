/*
 * Reads and writes OrdersModel references for Gson. Writing emits only the order id. Reading
 * accepts either a bare number, which yields an OrdersModel with only its id set, or a full
 * object. A full object is decoded by an internal Gson instance built with custom Date, Class and
 * Integer adapters.
 */
package com.valnedex.android.utils;

import com.valnedex.android.models.OrdersModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

public class OrdersModelIdSerializer extends TypeAdapter<OrdersModel>
{
    public final Gson gson;
    public OrdersModelIdSerializer ()
    {
        // The internal Gson is built once per adapter instance and reused for every full-object
        // read.
        GsonBuilder builder = new GsonBuilder().setDateFormat(DateFormat.FULL);
        //add a custom adapter
        builder.registerTypeAdapter(Date.class, new DateClassSerializer());
        builder.registerTypeAdapter(Class.class, new CustomClassSerializer());
        builder.registerTypeAdapter(Integer.class, new CustomIntegerSerializer());
        this.gson = builder.create();
    }

    @Override
    public OrdersModel read(JsonReader in) throws IOException
    {
        // peek only inspects the next token, so the stream is still positioned at the number or
        // object afterwards.
        if (in.peek().equals(JsonToken.NUMBER))
        {
            long id = in.nextLong();
            OrdersModel order = new OrdersModel();
            order.setId(id);
            return order;
        }
        else
        {
            // The whole object is consumed here, leaving the reader after it as TypeAdapter.read
            // requires.
            return gson.fromJson(in, OrdersModel.class);
        }
    }

    @Override
    public void write(JsonWriter out, OrdersModel value) throws IOException
    {
        // Only the id is written, so reading this output back yields an order that holds nothing
        // but its id.
        out.value(value.getId());
    }
}
