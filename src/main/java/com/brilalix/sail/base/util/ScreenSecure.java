/*
 * Singleton front for SecureManager that sets or clears the window secure flag on one activity or
 * on all tracked activities. Until init is called it delegates to a SecureManager built with no
 * Application, which tracks no activities, so global switching then only records the setting. init
 * replaces it with a manager that registers lifecycle callbacks.
 */
package com.brilalix.sail.base.util;

import android.app.Activity;
import android.app.Application;

public class ScreenSecure {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile ScreenSecure instance;
    private SecureManager secureManager = new SecureManager(null);

    private ScreenSecure() {
    }

    public static ScreenSecure getInstance() {
        if (instance == null) {
            synchronized (ScreenSecure.class) {
                if (instance == null) {
                    instance = new ScreenSecure();
                }
            }
        }
        return instance;
    }

    public void closeGlobalSecure() {
        this.secureManager.closeGlobalSecure();
    }

    public void closeSinglePageSecure(Activity activity) {
        this.secureManager.clearSecureFlag(activity);
    }

    /**
     * Calling init again registers another set of callbacks and drops the previous manager's
     * activity list and global setting.
     */
    public void init(Application application) {
        this.secureManager = new SecureManager(application);
    }

    public void openGlobalSecure() {
        this.secureManager.openGlobalSecure();
    }

    public void openSinglePageSecure(Activity activity) {
        this.secureManager.applySecureFlag(activity);
    }
}
