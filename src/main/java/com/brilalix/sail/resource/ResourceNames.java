package com.brilalix.sail.resource;

import android.content.Context;

import com.brilalix.sail.app.AppContext;

/**
 * Turns a drawable's name into its resource id and back, in the app's package.
 */
public class ResourceNames {
    public static int getResId(String name) {
        Context context = AppContext.getContext();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static String getResName(int resId) {
        return AppContext.getContext().getResources().getResourceEntryName(resId);
    }
}
