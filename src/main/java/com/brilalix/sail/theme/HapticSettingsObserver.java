/*
 * Tracks a system setting in hapticEnabled. start fetches the Vibrator, reads the setting once and
 * registers a ContentObserver. The observer's onChange rereads the value through the static
 * helpers. stop clears the vibrator and unregisters the same observer, so start should come before
 * stop.
 */
package com.brilalix.sail.theme;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;

import strings.StringDecoder;

public class HapticSettingsObserver {

    public Vibrator vibrator;
    public boolean hapticEnabled;

    public final Context context;

    public final ContentObserver observer;

    public HapticSettingsObserver(Context context) {
        this.context = context;
        // A null Handler makes onChange run on a binder thread, so hapticEnabled is written off
        // the main thread.
        this.observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                HapticSettingsObserver self = HapticSettingsObserver.this;
                setHapticEnabled(self, isEnabled(getContext(self)));
            }
        };
    }

    public void start() {
        vibrator = context.getSystemService(Vibrator.class);
        // Reading before registering makes the field valid even if no change ever arrives.
        hapticEnabled = readSetting(context);

        Uri hapticAlt = android.provider.Settings.System.getUriFor(
                StringDecoder.decode(14382));
        // With notifyForDescendants false, only this exact URI triggers onChange.
        context.getContentResolver().registerContentObserver(hapticAlt, false, observer);
    }

    public void stop() {
        vibrator = null;
        context.getContentResolver().unregisterContentObserver(observer);
    }

    public void release() {
    }

    public static Context getContext(HapticSettingsObserver self) {
        return self.context;
    }

    public static boolean isEnabled(Context context) {
        return readSetting(context);
    }

    public static void setHapticEnabled(HapticSettingsObserver self, boolean enabled) {
        self.hapticEnabled = enabled;
    }

    public static boolean readSetting(Context context) {
        // A missing setting reads as 0, so only a stored 1 counts as enabled.
        return Settings.System.getInt(context.getContentResolver(), StringDecoder.decode(14380), 0) == 1;
    }
}
