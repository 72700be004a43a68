/*
 * Records the moment of a successful validation by writing the current time in milliseconds into
 * the app's default SharedPreferences under a decoded key.
 */
package com.brilalix.sail.ve;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Date;

import strings.StringDecoder;

/**
 * 说明：将当前时间保存到默认SharedPreferences。
 */
public class PreferenceTimeStore implements ValidationTimeStore {

    public Context context;

    public PreferenceTimeStore(Context context) {
        this.context = context;
    }

    @Override
    public void save() {
        // A null context turns save into a no-op, which is what happens in CertChainVerifier when
        // no context is set.
        if (context == null) {
            return;
        }
        Date now = new Date();
        String message = StringDecoder.decode(1310) + now.toString();
        Log.d(StringDecoder.decode(1311), message);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        long time = now.getTime();
        editor.putLong(StringDecoder.decode(1312), time);
        // apply writes asynchronously, so the value may not be on disk yet when save returns.
        editor.apply();
    }
}
