/*
 * Classifies the device from Build fields, two system properties read by reflection, and a Global
 * setting. Each check sits in a LazyValue, so it is computed on its first get and cached for the
 * process; checks needing the properties call ensureRomProperties, which loads them at most once
 * behind romLoaded. brand is lowercased once in the static block, before any check can run through
 * a get.
 */
package com.brilalix.sail.util3;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.regex.Pattern;

import strings.StringDecoder;

public abstract class RomUtils {

    /**
     * Lowercased ROM version from system properties; stays null until loadRomProperties reads it.
     */
    public static String romVersion;

    //ROM名字，从系统属性读取，可能为空
    public static String romName;
    public static final String[] boards = new String[]{
            StringDecoder.decode(13232),
            StringDecoder.decode(13233),
            StringDecoder.decode(13230),
            StringDecoder.decode(13231)
    };
    /**
     * Pattern.matches requires the whole file name, not a substring, to match the decoded
     * expression.
     */
    public static FileFilter cpuDirFilter = new FileFilter() {

        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            return Pattern.matches(StringDecoder.decode(2011), path);
        }

    };

    public static boolean cpuChecked = false;
    public static long cachedLong1 = -1;
    public static long cachedLong2 = -1;
    public static long cachedLong3 = -1;
    public static double cachedDouble = -1;
    public static int cachedInt = -1;

    public static boolean romChecked = false;


    public static boolean romLoaded = false;
    public static LazyValue romVersionMatch = new LazyValue() {

        @Override
        public Object compute(Object args) {
            ensureRomProperties();
            // An empty or unread version returns false rather than calling contains on null.
            if (!TextUtils.isEmpty(getRomVersion())) {
                return getRomVersion().contains(StringDecoder.decode(2010));
            }
            return false;
        }
    };

    public static final String brand;//手机品牌
    public static LazyValue rootCheck = new LazyValue() {

        @Override
        public Object compute(Object args) {
            ensureRomProperties();
            // True when Build.BOARD is in the board list or the ROM version test passes; a board
            // match short-circuits the version test.
            return matchesBoard(getBoards()) || isRomVersionMatch();
        }
    };
    public static LazyValue manufacturerMatch = new LazyValue() {

        @Override
        public Object compute(Object args) {
            // Lowercases the manufacturer with the default locale and compares it exactly to a
            // decoded name.
            return Build.MANUFACTURER.toLowerCase().equals(StringDecoder.decode(2008));
        }
    };

    public static LazyValue brandMatchA = new LazyValue() {

        @Override
        public Object compute(Object args) {
            // Brand checks are substring tests on the lowercased brand, so a name matches anywhere
            // inside it.
            return getBrand().contains(StringDecoder.decode(2055)) || getBrand().contains(StringDecoder.decode(2056));
        }
    };

    public static LazyValue brandMatchB = new LazyValue() {

        @Override
        public Object compute(Object args) {
            return getBrand().contains(StringDecoder.decode(2053));
        }
    };

    public static LazyValue brandMatchC = new LazyValue() {

        @Override
        public Object compute(Object args) {
            return getBrand().contains(StringDecoder.decode(2027)) || getBrand().contains(StringDecoder.decode(2028));
        }
    };

    public static LazyValue brandMatchD = new LazyValue() {

        @Override
        public Object compute(Object args) {
            return getBrand().contains(StringDecoder.decode(2017));
        }
    };

    public static LazyValue globalSettingCheck = new LazyValue() {

        @Override
        public Object compute(Object args) {
            // args must be a Context, as it is cast directly, and whichever Context arrives first
            // fixes the cached result; needs a non-empty ROM name, then a non-zero Global setting
            // (0 when absent).
            return hasRomName() && Settings.Global.getInt(((Context) args).getContentResolver(), StringDecoder.decode(1943), 0) != 0;
        }
    };

    static {
        brand = Build.BRAND.toLowerCase();
    }

    public static void ensureRomProperties() {
        loadRomProperties();
    }

    public static String getRomVersion() {
        return romVersion;
    }

    public static String getBrand() {
        return brand;
    }

    public static String[] getBoards() {
        return boards;
    }


    /**
     * 从系统属性中读取ROM的名字和版本
     */
    public static void loadRomProperties() {
        if (romLoaded) {
            return;
        }
        // The flag is set before reading, so a failed read is not retried and romName and
        // romVersion stay null.
        romLoaded = true;
        // The Properties object is new and empty, so every readProperty call falls through to the
        // reflected method.
        Properties properties = new Properties();
        try {
            Class claz = Class.forName(StringDecoder.decode(13234));
            // readProperty invokes this method with a null receiver, so it is called as a static
            // method taking one String key; any lookup failure is swallowed below.
            Method method = claz.getDeclaredMethod(StringDecoder.decode(13235), String.class);

            romName = readProperty(properties, method, StringDecoder.decode(13236));
            romVersion = readProperty(properties, method, StringDecoder.decode(13237));

        } catch (Exception ex) {
            // ignore
        }
    }

    public static String readProperty(Properties properties, Method method, String key) {
        String value = properties.getProperty(key);
        if (value == null) {
            try {
                value = (String) method.invoke(null, key);
            } catch (Exception e) {
            }
        }
        // A failed or null invoke gives null, which is passed through; otherwise the value is
        // lowercased.
        return (value != null) ? value.toLowerCase() : value;
    }

    public static boolean isRomVersionMatch() {
        return (boolean) romVersionMatch.get(null);
    }

    public static boolean hasRomName() {
        loadRomProperties();
        return !TextUtils.isEmpty(romName);
    }

    public static boolean isRooted() {
        return (boolean) rootCheck.get(null);
    }

    public static boolean isBoardInList(String[] boardArray) {
        loadRomProperties();
        String focus = Build.BOARD;
        if (focus == null) {
            return false;
        }
        // Comparison against Build.BOARD is exact and case-sensitive; a null board returns false
        // above.
        for (String board : boardArray) {
            if (focus.equals(board)) {
                return true;
            }
        }
        return false;
    }

    public static boolean matchesBoard(String[] boardArray) {
        return isBoardInList(boardArray);
    }

    public static boolean isManufacturerMatch() {
        return (boolean) manufacturerMatch.get(null);
    }



}
