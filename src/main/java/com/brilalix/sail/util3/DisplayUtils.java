/*
 * Converts dp and sp to pixels and reports screen size. Static variants use the system display
 * metrics captured once at class load; Context variants read the given Context's metrics on each
 * call, so they follow its configuration.
 */
package com.brilalix.sail.util3;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;

import strings.StringDecoder;

public abstract class DisplayUtils {

    public static final float density = Resources.getSystem().getDisplayMetrics().density;
    public static final float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
    public static Boolean cachedNavBarFlag = null;

    public static int dpToPx(Context context, int dpValue) {
        float density = getDensity(context);
        // Adding 0.5 before truncation rounds positive results to nearest: 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dpValue * density + 0.5);
    }

    public static int dpToPxStatic(int dpValue) {
        return (int) (dpValue * density + 0.5F);
    }

    public static int spToPxStatic(float spValue) {
        return (int) (spValue * scaledDensity + 0.5F);
    }
    public static int spToPx(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenHeight(Context context) {
        int height = getDisplayMetrics(context).heightPixels;
        // Height grows by the navigation bar height only when the manufacturer check passes and
        // the gesture setting is non-zero.
        if (RomUtils.isManufacturerMatch() && isGestureNavigation(context)) {
            height += getNavigationBarHeight(context);
        }
        return height;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static boolean isGestureNavigation(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // A missing Global setting defaults to 0, read as no gesture navigation.
        return Settings.Global.getInt(contentResolver, StringDecoder.decode(13219), 0) != 0;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int rid = resources.getIdentifier(StringDecoder.decode(13218), StringDecoder.decode(13216), StringDecoder.decode(13217));
        // An identifier of 0 means the resource was not found, and -1 is returned instead of a
        // size.
        return rid > 0 ? context.getResources().getDimensionPixelSize(rid) : -1;
    }
}
