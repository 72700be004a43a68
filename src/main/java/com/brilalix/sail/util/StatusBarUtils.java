/*
 * Sets an activity window's status bar color, icon contrast and layout flags. Each method edits
 * either the window or its decor view's system UI visibility bits, and keeps any bits it does not
 * touch.
 */
package com.brilalix.sail.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brilalix.sail.feature.container.fragment.SailFragmentManager;

import guard.WindowUtils;

public abstract class StatusBarUtils {
    /**
     * @param activity activity
     * @param color Status color
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // A window-less activity is ignored, but activity itself must be non-null.
        if (window == null) return;
        window.setStatusBarColor(color);
    }

    /**
     * @param activity activity
     * @param dark is appear dark
     */
    public static void setLightStatusBar(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        if (window == null) return;
        View decor = window.getDecorView();
        if (dark) {
            // The light-status-bar flag asks for dark icons, so dark=true sets it and false clears
            // it; all other visibility bits are kept.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void setImmersiveMode(Activity activity, boolean immersive) {
        if (activity == null) return;
        Window window = activity.getWindow();
        // The translucent status and navigation flags are applied through WindowUtils whether
        // immersive is true or false.
        WindowUtils.applyFlags(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        View decorView = window.getDecorView();
        final int origin = decorView.getSystemUiVisibility();
        int flags = origin;
        if (immersive) {
            flags |= (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            // The hide-navigation layout flag is added only while SailFragmentManager reports that
            // it is not initialized.
            if (!SailFragmentManager.getInstance().isInitialized()) {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
            decorView.setSystemUiVisibility(flags);


        } else {
            int immersiveFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // Clears only FULLSCREEN and STABLE, so a HIDE_NAVIGATION flag set by an earlier
            // immersive call stays, as do the translucent window flags.
            flags = origin & ~immersiveFlags;
            decorView.setSystemUiVisibility(flags);
        }
    }
}
