package com.brilalix.sail.style;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/** Finds the Activity that hosts a view, unwrapping context wrappers; null when there is none. */
public final class ContextResolver {
    private ContextResolver() {
    }

    public static Object resolveHost(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
