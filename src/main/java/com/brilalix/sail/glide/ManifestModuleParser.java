/*
 * Finds modules declared in the app's manifest meta-data. parseModules reads this package's
 * ApplicationInfo with GET_META_DATA. Each meta-data entry whose value equals a fixed marker
 * string has its key treated as a class name and passed to instantiateModule. That method loads
 * the class, calls its no-argument constructor and requires the result to implement GlideModule.
 * Every instantiation failure becomes an unchecked exception, so one bad entry aborts the whole
 * parse, while a missing package is only logged and yields an empty list.
 */
package com.brilalix.sail.glide;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import stringpool.StringDecoder;

public final class ManifestModuleParser {
    public final Context context;

    public ManifestModuleParser(Context context) {
        this.context = context;
    }

    public static GlideModule instantiateModule(String className) {
        Class clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // An unknown class name fails here before any constructor is tried, with the
            // ClassNotFoundException kept as the cause.
            throw new IllegalArgumentException(StringDecoder.decode(20582), e);
        }

        Object module = null;

        try {
            module = clazz.getDeclaredConstructor().newInstance();
        } catch (InstantiationException e) {
            // rethrowInstantiationError always throws, so each of these four catch paths ends here
            // and none falls through to the type check with a null module.
            rethrowInstantiationError(clazz, e);
        } catch (IllegalAccessException e) {
            rethrowInstantiationError(clazz, e);
        } catch (NoSuchMethodException e) {
            rethrowInstantiationError(clazz, e);
        } catch (InvocationTargetException e) {
            rethrowInstantiationError(clazz, e);
        }

        // A class that constructs fine but does not implement GlideModule fails here, and the
        // message appends the created instance's toString.
        if (!(module instanceof GlideModule)) {
            throw new RuntimeException(StringDecoder.decode(20581) + module);
        } else {
            return (GlideModule) module;
        }
    }

    public static void rethrowInstantiationError(Class<?> clazz, Exception e) {
        throw new RuntimeException(StringDecoder.decode(20583) + clazz, e);
    }

    public final ApplicationInfo getApplicationInfo() throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager()
                .getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
    }

    public List<GlideModule> parseModules() {
        String tag = StringDecoder.decode(20584);
        // Levels 3, 2 and 6 are Log.DEBUG, Log.VERBOSE and Log.ERROR, so each message is built
        // only when that level is enabled for the tag.
        if (Log.isLoggable(tag, 3)) {
            Log.d(tag, StringDecoder.decode(20585));
        }

        List<GlideModule> modules = new ArrayList<>();

        try {
            ApplicationInfo appInfo = this.getApplicationInfo();
            if (appInfo != null && appInfo.metaData != null) {
                if (Log.isLoggable(tag, 2)) {
                    Log.v(tag, StringDecoder.decode(20586) + appInfo.metaData);
                }

                // Modules are added in the order the Bundle's key set yields its keys.
                for (String key : appInfo.metaData.keySet()) {
                    if (StringDecoder.decode(20587).equals(appInfo.metaData.get(key))) {
                        modules.add(instantiateModule(key));
                        if (Log.isLoggable(tag, 3)) {
                            Log.d(tag, StringDecoder.decode(20588) + key);
                        }
                    }
                }

                if (Log.isLoggable(tag, 3)) {
                    Log.d(tag, StringDecoder.decode(20589));
                }
            } else if (Log.isLoggable(tag, 3)) {
                Log.d(tag, StringDecoder.decode(20590));
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (Log.isLoggable(tag, 6)) {
                Log.e(tag, StringDecoder.decode(20591), e);
            }
        }

        return modules;
    }
}
