/*
 * A Gson deserializer that turns each JSON date string into a Date and wraps parse failures in
 * JsonParseException, so Gson reports them as its own parse error.
 */
package com.welsavio.move51.extensions;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads the server's dates, written as "yyyy-MM-dd HH:mm" like the dates the app sends.
 */
public class DateDeserializer implements JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // A new formatter on each call keeps a non-thread-safe SimpleDateFormat from being
            // shared across the pool threads that parse replies; the device's default time zone
            // applies.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(json.getAsString());
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }
}
