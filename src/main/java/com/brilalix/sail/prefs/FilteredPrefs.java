/*
 * Reads a SharedPreferences file and takes a snapshot limited to a key set. snapshot takes getAll
 * and keeps entries whose key is in keys, or every entry when keys is null. It returns a new
 * LinkedHashMap in which Set values become Kotlin toSet copies, so callers can hold the result
 * without touching the preference store.
 */
package com.brilalix.sail.prefs;

import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class FilteredPrefs {

    public final SharedPreferences prefs;
    public final Set keys;

    public FilteredPrefs(SharedPreferences prefs, Set keys) {
        this.prefs = prefs;
        this.keys = keys;
    }

    public final Map snapshot() {
        Map all = this.prefs.getAll();
        Map filtered = new LinkedHashMap();
        for (Map.Entry entry : (Set<Map.Entry>) all.entrySet()) {
            // A null key set disables filtering; an empty set keeps nothing.
            boolean shouldKeep = (this.keys == null)
                    || this.keys.contains(entry.getKey());
            if (shouldKeep) {
                filtered.put(entry.getKey(), entry.getValue());
            }
        }
        // Set values are replaced by copies
        Map result = new LinkedHashMap(MapsKt.mapCapacity(filtered.size()));
        for (Map.Entry entry : (Set<Map.Entry>) filtered.entrySet()) {
            Object value = entry.getValue();
            // Null values are stored as they are.
            if (value != null) {
                if (value instanceof Set) {
                    value = CollectionsKt.toSet((Iterable) value);
                }
            }
            result.put(entry.getKey(), value);
        }
        return result;
    }
}
