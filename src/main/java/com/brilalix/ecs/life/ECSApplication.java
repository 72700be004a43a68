/*
 * Application class for the app. SecurityGuard is initialised when the class loads. In onCreate
 * the class checks SecurityGuard, stores itself in a static field, logs the process name, and
 * starts AppLifecycleManager's asynchronous setup only in one matching process. Companion forwards
 * to the static getInstance.
 */
package com.brilalix.ecs.life;

import android.app.Application;

import com.brilalix.sail.util4.Logger2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import guard.BaseApplication;
import guard.SecurityGuard;
import guard.StringDecoder;

public final class ECSApplication extends BaseApplication {

    public static ECSApplication instance;
    public static final Companion Companion;

    static {
        // Runs when the class loads, before onCreate, so SecurityGuard is set up before isBlocked
        // is checked.
        SecurityGuard.init();
        Companion = new Companion(null);
    }

    public static final ECSApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // When blocked, only the base onCreate runs; instance stays null, so getInstance returns
        // null in that case.
        if (SecurityGuard.isBlocked()) {
            super.onCreate();
            return;
        }
        super.onCreate();
        instance = this;

        String processName = Application.getProcessName();
        Logger2 logger = Logger2.INSTANCE;
        String message = StringDecoder.decode(2404) + processName;
        logger.logVerbose(StringDecoder.decode(2405), message);
        // Processes whose name does not match skip the lifecycle setup entirely.
        if (processName != null && Intrinsics.areEqual(processName, StringDecoder.decode(2406))) {
            AppLifecycleManager appLifecycleManager = new AppLifecycleManager(this);
            appLifecycleManager.initAsync();
        }
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public Companion() {
        }

        public final ECSApplication getInstance() {
            return ECSApplication.getInstance();
        }
    }
}
