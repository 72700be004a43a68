package com.brilalix.sail.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named section of the credential store: string entries kept in private preferences.
 */
public class CredentialSection {
    private final SharedPreferences prefs;

    public CredentialSection(Context context, String name) {
        this.prefs = context.getSharedPreferences(CredentialSection.class.getSimpleName() + "_" + name, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    // True when the entry was there
    public boolean remove(String key) {
        boolean present = prefs.contains(key);
        prefs.edit().remove(key).commit();
        return present;
    }

    public java.util.Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public void clear() {
        prefs.edit().clear().commit();
    }
}
