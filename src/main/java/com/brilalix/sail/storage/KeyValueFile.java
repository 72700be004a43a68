package com.brilalix.sail.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilalix.sail.app.AppContext;

import java.util.Map;

/**
 * A named file of string values, kept in the app's private storage.
 */
public class KeyValueFile {
    private final SharedPreferences prefs;

    public KeyValueFile(String name) {
        prefs = AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public Map<String, ?> asMap() {
        return prefs.getAll();
    }

    public void save() {
        prefs.edit().commit();
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }
}
