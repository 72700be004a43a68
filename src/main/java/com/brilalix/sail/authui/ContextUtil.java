package com.brilalix.sail.authui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small values kept for the app in its default preferences, and local events.
 */
public final class ContextUtil {
    private ContextUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    // 0 when unset
    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static void clearPreferences(Context context, String name) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
    }

    // Sends the event to local listeners
    public static void notifyEvent(Context context, String event) {
        LocalEvents.getInstance(context).send(event, null);
    }

    // Remembers when the event last happened
    public static void recordEvent(Context context, String event) {
        prefs(context).edit().putLong(event, System.currentTimeMillis()).apply();
    }
}
