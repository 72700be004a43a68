/*
 * Tracks live activities through Application lifecycle callbacks and keeps a global setting that
 * decides whether each newly created activity gets FLAG_SECURE. openGlobalSecure and
 * closeGlobalSecure change that setting and then add or clear the flag on every tracked activity.
 * applySecureFlag and clearSecureFlag act on one window without changing the setting.
 */
package com.brilalix.sail.base.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import runtime.WindowUtils;

class SecureManager {
    /**
     * A synchronized list, because lifecycle callbacks add and remove entries while the global
     * switches iterate; each activity stays here from onActivityCreated until onActivityDestroyed.
     */
    private final List activities;
    /**
     * Defaults to false, so activities created before openGlobalSecure have the flag cleared.
     */
    private boolean globalSecure;

    public SecureManager(Application application) {
        this.activities = Collections.synchronizedList(new ArrayList());
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStopped(Activity activity) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            public void onActivityCreated(Activity activity, Bundle bundle) {
                // A new activity takes the global setting current at its creation; a later
                // single-page call changes only that window, until the next global switch.
                if (globalSecure) {
                    applySecureFlag(activity);
                } else {
                    clearSecureFlag(activity);
                }
                activities.add(activity);
            }
        });
    }

    public void clearSecureFlag(Activity activity) {
        // Clears the same bit that applySecureFlag adds, so the page and global switches act on
        // one bit.
        WindowUtils.clearFlags(activity.getWindow(), WindowManager.LayoutParams.FLAG_SECURE);
    }

    public void applySecureFlag(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public void closeGlobalSecure() {
        this.globalSecure = false;
        // Turning the global setting off clears every tracked activity, including pages that were
        // secured one by one.
        for (Activity activity : (List<Activity>) this.activities) {
            clearSecureFlag(activity);
        }
    }

    public void openGlobalSecure() {
        this.globalSecure = true;
        for (Activity activity : (List<Activity>) this.activities) {
            applySecureFlag(activity);
        }
    }
}
