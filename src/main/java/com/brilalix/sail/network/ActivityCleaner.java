package com.brilalix.sail.network;

import android.app.Activity;

import com.brilalix.sail.util4.ActivityStack;

import java.util.ArrayList;
import java.util.List;

/** Closes the app's open screens, as kept by ActivityStack. */
public final class ActivityCleaner {
    private ActivityCleaner() {
    }

    /** Finishes every open activity but the current (foreground) one. */
    public static void finishOtherActivities() {
        Activity current = ActivityStack.INSTANCE.getCurrentActivity();
        // A copy: finishing an activity removes it from the live list.
        List<Object> open = new ArrayList<Object>(ActivityStack.INSTANCE.getActivities());
        for (Object item : open) {
            Activity activity = (Activity) item;
            if (activity != current && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
