/*
 * Tracks activities in a process-wide static list, along with a weak reference to the current
 * activity and a foreground flag. Entries stay in the list until remove is called for them.
 * hasActivity scans the list by simple class name and logs each entry it checks.
 */
package com.brilalix.sail.util4;

import android.app.Activity;

import com.brilalix.sail.jvm.Preconditions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import strings.StringDecoder;

public final class ActivityStack {
    public static final ActivityStack INSTANCE = new ActivityStack();
    /**
     * This raw list is static state shared by all callers, and getActivities returns this same
     * list, so changes made through it show up here.
     */
    public static List activities = new ArrayList();
    /**
     * Because the reference is weak, it does not keep the activity alive; once the activity is
     * collected, getCurrentActivity returns null.
     */
    public static WeakReference currentActivityRef;
    public static boolean foreground;

    public final void push(Activity activity) {
        Preconditions.checkNotNullParameter(activity, StringDecoder.decode(6544));
        List list = activities;
        if (list != null) {
            // Duplicates are allowed, so pushing the same activity twice stores two entries.
            list.add(activity);
        }
    }

    public final void remove(Activity activity) {
        Preconditions.checkNotNullParameter(activity, StringDecoder.decode(6550));
        List list = activities;
        // remove(Object) drops the first matching entry only, so an activity pushed twice needs
        // two calls to remove.
        if (list != null && list.size() > 0 && activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    public final List getActivities() {
        return activities;
    }

    public final boolean hasActivities() {
        return !activities.isEmpty();
    }

    public final void setCurrentActivity(Activity activity) {
        currentActivityRef = new WeakReference(activity);
    }

    public final Activity getCurrentActivity() {
        WeakReference weakReference = currentActivityRef;
        if (weakReference != null) {
            return (Activity) weakReference.get();
        }
        return null;
    }

    public final boolean isForeground() {
        return foreground;
    }

    public final void setForeground(boolean foreground) {
        ActivityStack.foreground = foreground;
    }

    public final boolean hasActivity(String activityName) {
        Preconditions.checkNotNullParameter(activityName, StringDecoder.decode(6545));
        Logger2.INSTANCE.logInfo(StringDecoder.decode(6548), StringDecoder.decode(6546) + activityName + StringDecoder.decode(6547) + activities.size());
        if (!activities.isEmpty()) {
            for (Activity activity : (List<Activity>) activities) {
                // Matching is on the simple name only, so two classes with the same simple name in
                // different packages both match.
                String simpleName = activity.getClass().getSimpleName();
                Logger2.INSTANCE.logInfo(StringDecoder.decode(6548), StringDecoder.decode(6549) + simpleName);
                if (Preconditions.areEqual(simpleName, activityName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
