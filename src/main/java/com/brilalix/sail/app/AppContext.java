package com.brilalix.sail.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.brilalix.sail.export.SailHybridConfig;

/**
 * Holds the application and the SDK config that SailHybrid.preInit stores.
 */
public class AppContext {
    private static Application application;
    private static SailHybridConfig config;

    public static void setApplication(Application app) {
        application = app;
    }

    public static void setConfig(SailHybridConfig sailHybridConfig) {
        config = sailHybridConfig;
    }

    public static Context getContext() {
        return application;
    }

    public static SailHybridConfig getConfig() {
        return config;
    }

    public static SailHybridConfig getInstance() {
        return config;
    }

    public static SailHybridConfig getSailConfig() {
        return config;
    }

    public static SailHybridConfig getUserInfo() {
        return config;
    }

    public static String getRootDir() {
        return application.getFilesDir().getAbsolutePath();
    }

    public static String getRootDirPath() {
        return getRootDir();
    }

    public static boolean isMainProcess() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P || application.getPackageName().equals(Application.getProcessName());
    }
}
