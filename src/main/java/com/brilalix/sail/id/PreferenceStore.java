package com.brilalix.sail.id;

/**
 * String key/value storage.
 */
public interface PreferenceStore {
    String getPreference(String str);

    void setPreference(String str, String str2);
}
