/*
 * Finds the status bar height in pixels once and caches it in a static field shared by all
 * callers. getStatusBarHeight loads only while the cache holds -1. loadStatusBarHeight
 * reflectively instantiates a class and reads an int field from it as a dimension resource id; the
 * class and field names come from StringDecoder with fixed keys. If that yields no positive size,
 * it falls back to 25 dp.
 */
package com.brilalix.saildesign.utils;

import android.content.Context;

import com.brilalix.sail.util3.DisplayUtils;
import com.brilalix.sail.util3.RomUtils;

import java.lang.reflect.Field;

import stringguard.StringDecoder;

public abstract class SDStatusBarHelper {
    public enum StatusBarType {
        Default,
        Miui,
        Flyme,
        Android6
    }

    public static StatusBarType statusBarType;
    /**
     * -1 means not yet loaded.
     */
    public static int statusBarHeight = -1;
    public static float density = -1;

    static {
        StringDecoder.register(SDStatusBarHelper.class, 358);
        statusBarType = StatusBarType.Default;
    }

    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight == -1)
            SDStatusBarHelper.loadStatusBarHeight(context);
        return statusBarHeight;
    }

    public static void loadStatusBarHeight(Context context) {
        Class<?> clazz = null;
        Object obj = null;
        Field field = null;

        try {
            clazz = Class.forName(StringDecoder.decode(4375));
            obj = clazz.newInstance();
            // On a device that RomUtils reports as rooted, a first field name is tried; any
            // failure leaves field null, so the second name is used.
            if (RomUtils.isRooted()) {
                try {
                    field = clazz.getField(StringDecoder.decode(4376));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (field == null) {
                field = clazz.getField(StringDecoder.decode(4377));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (field != null && obj != null) {
            try {
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (statusBarHeight <= 0) {
            if (density == -1) {
                statusBarHeight = DisplayUtils.dpToPx(context, 25); // 兜底方案
            } else {
                // For example, a density of 2.75 gives (int)(68.75 + 0.5) = 69 pixels.
                statusBarHeight = (int) (density * 25f + 0.5f); // 按照density标准
            }
        }
    }

}
