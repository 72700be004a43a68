/*
 * Reads screen and system-bar sizes in pixels. A lazily created singleton keeps the context from
 * AppContext for the width and real-height queries. The bar-height methods take a Context or
 * Activity and look up dimension resources by decoded names, returning 0 when a name resolves to
 * nothing. getBottomInset first checks, through hasNavigationBar, whether the content view ends
 * above the real display height.
 */
package com.brilalix.sail.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.brilalix.sail.app.AppContext;

import guard.StringDecoder;

public class ScreenHelper {
    /**
     * Created once by getInstance, which is synchronized so that concurrent first calls still
     * build only one instance.
     */
    private static ScreenHelper instance;

    private Context context;

    private ScreenHelper() {
        // Captured at construction, so AppContext must already supply a context when getInstance
        // is first called.
        this.context = AppContext.getContext();
    }

    public static synchronized ScreenHelper getInstance() {
        if(instance == null) {
            instance = new ScreenHelper();
        }
        return instance;
    }

    public int getRealScreenHeight() {
        try {
            // A null service or any exception both return 0, so callers should read 0 as an
            // unknown height.
            WindowManager windowManager = context.getSystemService(WindowManager.class);
            if (windowManager == null) {
                return 0;
            }
            final Point sSize = new Point();
            // getRealSize gives the full display height, including the areas that system bars
            // occupy.
            windowManager.getDefaultDisplay().getRealSize(sSize);
            return sSize.y;
        } catch (Exception e) {
            return 0;
        }
    }

    public int getScreenWidth() {
        // Width comes from the resource display metrics, not from the real display size used for
        // the height, so the two values come from different measurements.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getNavigationBarHeight(Context context) {
        // getIdentifier returns 0 when the resource is absent (the name is a hidden string); that
        // gives height 0.
        final int resourceId = context.getResources().getIdentifier(StringDecoder.decode(7411), StringDecoder.decode(7409), StringDecoder.decode(7410));
        return resourceId == 0 ? 0 : context.getResources().getDimensionPixelSize(resourceId);
    }

    public float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public int getBottomInset(Activity activity) {
        if (hasNavigationBar(activity)) {
            // This lookup runs only when hasNavigationBar reports a gap below the content view.
            int resourceId = activity.getResources().getIdentifier(StringDecoder.decode(7404), StringDecoder.decode(7402), StringDecoder.decode(7403));
            return resourceId == 0 ? 0 : activity.getResources().getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }

    public int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier(StringDecoder.decode(7408), StringDecoder.decode(7406), StringDecoder.decode(7407));
        // The resource is named by hidden strings; a name that resolves to nothing gives height 0.
        return resourceId == 0 ? 0 : context.getResources().getDimensionPixelSize(resourceId);
    }

    private boolean hasNavigationBar(Activity activity) {
        View root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (root != null) {
            WindowManager windowManager = activity.getSystemService(WindowManager.class);
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            // Any gap counts as a navigation bar: content ending at 2274 px on a 2400 px display
            // returns true. A view not laid out yet has a bottom of 0, so it also returns true.
            return root.getBottom() != point.y;
        }
        return false;
    }

    /**
     * Converts getStatusBarHeight from pixels to dp, truncated: 126 px at density 2.625 gives
     * 48.
     */
    public int getStatusBarDp(Context context) {
        return (int) (getStatusBarHeight(context) / getDensity(context));
    }
}
