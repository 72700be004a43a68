/*
 * Checks whether the Build brand or manufacturer, captured at class load, equals one decoded
 * string, ignoring case.
 */
package com.brilalix.sail.device;

import android.os.Build;

import decoder.StringDecoder;

public abstract class EmulatorDetector {
    public static String brand = Build.BRAND;
    public static String manufacturer = Build.MANUFACTURER;

    public static boolean isEmulator() {
        // Both values must be non-null; if either is null the result is false, even when the other
        // would match.
        if(brand != null && manufacturer != null) {
            String emulatorStr = StringDecoder.decode(320);
            return brand.compareToIgnoreCase(emulatorStr) == 0 || manufacturer.compareToIgnoreCase(emulatorStr) == 0;
        }

        return false;
    }

}
