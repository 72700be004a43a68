package com.telletro.boc.authapp.utils;

import com.google.gson.Gson;

/**
 * JSON text to and from the FIO models.
 */
public class JsonStringUtils {
    public final Gson gson = new Gson();

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
