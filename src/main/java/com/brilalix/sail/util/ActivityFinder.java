package com.brilalix.sail.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Finds the activity a view's context, or that of a view it is attached under, wraps, or null.
 */
public class ActivityFinder {
    public static Activity findActivity(View view) {
        // A view made with the application context finds its activity through the views it is
        // attached under.
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            Context context = ((View) v).getContext();
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) return (Activity) context;
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        return null;
    }
}
