/*
 * Keeps string preferences in the app's default SharedPreferences, using the context held by
 * FidoSdkContext. setPreference and getPreference each append a decoded suffix to the caller's
 * key. clearTemporaryKeys removes every stored key that ends with a decoded suffix.
 */
package com.brilalix.sail.id;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brilalix.sail.fido3.FidoSdkContext;

import java.util.Map;

import strings.StringDecoder;

public class SharedPreferenceStore implements PreferenceStore {

    @Override // PreferenceStore
    public void setPreference(String key, String value) {
        // apply() writes asynchronously, but a read right afterwards through the same
        // SharedPreferences already sees the new value.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(FidoSdkContext.getInstance().getContext()).edit();
        editor.putString(key + StringDecoder.decode(18631), value);
        editor.apply();
    }

    @Override // PreferenceStore
    public String getPreference(String key) {
        // Returns null when the suffixed key has never been stored.
        return PreferenceManager.getDefaultSharedPreferences(FidoSdkContext.getInstance().getContext()).getString(key + StringDecoder.decode(18630), null);
    }

    /**
     * Removes the matching keys through an editor while iterating the getAll() snapshot, so the
     * map is not changed during the loop. Nothing is removed until apply().
     */
    public static void clearTemporaryKeys() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(FidoSdkContext.getInstance().getContext());
        Map<String, ?> all = preferences.getAll();
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : all.keySet()) {
            if (key.endsWith(StringDecoder.decode(18629))) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
