/*
 * Reads and writes string preferences by key; SharedPreferenceStore implements it.
 */
package com.brilalix.sail.id;

public interface PreferenceStore {
    String getPreference(String key);

    void setPreference(String key, String value);
}
