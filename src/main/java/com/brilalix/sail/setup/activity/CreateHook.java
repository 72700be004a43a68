package com.brilalix.sail.setup.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * Runs in a launcher screen before its super.onCreate. When the launcher icon is tapped while the
 * app's task is already running, the system starts the launcher screen again on top of that task;
 * such a copy finishes at once, so the running screens stay as they were.
 */
public final class CreateHook {
    private CreateHook() {
    }

    public static void beforeCreate(Activity activity) {
        Intent intent = activity.getIntent();
        if (!activity.isTaskRoot() && intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(intent.getAction())) {
            activity.finish();
        }
    }
}
