/*
 * Returns a status bar height in pixels for an Activity, or for a Dialog whose context wraps an
 * Activity, and 0 in every other case. The height is read from a named dimension resource only
 * when hasNavigationBar reports that the content view reaches the bottom of the display's real
 * size.
 */
package com.brilalix.sail.statusbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import decoder.StringDecoder;

public abstract class StatusBarUtils {

    public static int getStatusBarHeight(Object obj) {
        Activity activity;
        if (obj instanceof Activity) {
            activity = (Activity) obj;
        } else if (obj instanceof Dialog) {
            Dialog dialog = (Dialog) obj;
            //如果是ContextThemeWrapper间接继承，则需要进行类型判断再强转
            activity = (dialog.getWindow() != null && (dialog.getContext() instanceof ContextThemeWrapper) && (((ContextThemeWrapper) dialog.getContext()).getBaseContext() instanceof Activity)) ? (Activity) ((ContextThemeWrapper) dialog.getContext()).getBaseContext() : null;
        } else {
            activity = null;
        }

        int result = 0;
        // A null activity or a detected navigation bar leaves the result at 0.
        if (activity != null && !hasNavigationBar(activity)) {
            Resources resources = activity.getResources();
            String defType = StringDecoder.decode(4128);
            String defPackage = StringDecoder.decode(4129);
            // getIdentifier returns 0 when the name is not found, and getDimensionPixelSize then
            // throws Resources.NotFoundException.
            int resourceId = resources.getIdentifier(StringDecoder.decode(4130), defType, defPackage);
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static boolean hasNavigationBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        View content = decorView.findViewById(android.R.id.content);
        if (content != null) {
            WindowManager manager = activity.getSystemService(WindowManager.class);
            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            int bY = content.getBottom();
            // Compares the content view's bottom edge with the full display height. For example, a
            // 2340 px display with content ending at 2214 px counts as having a navigation bar. A
            // content view with bottom 0 (for example, one not yet laid out) also gives true,
            // while a missing content view gives false.
            if (bY != point.y) {
                return true;
            }
        }
        return false;
    }

}
