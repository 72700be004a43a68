package com.brilalix.sail.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.webkit.WebView;

import com.brilalix.sail.callback.ActivityCallbackHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the app's live activities in start order, and the web views each one holds.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    public static final List<Activity> activities = new ArrayList<>();
    public static final List<Activity> activityList = activities;
    private static final Map<Activity, List<WebView>> webViews = new HashMap<>();
    private ActivityCallbackHandler callbackHandler;

    public void setCallbackHandler(ActivityCallbackHandler handler) {
        this.callbackHandler = handler;
    }

    public static synchronized void register(Activity activity, WebView webView) {
        List<WebView> list = webViews.get(activity);
        if (list == null) {
            list = new ArrayList<>();
            webViews.put(activity, list);
        }
        if (!list.contains(webView)) list.add(webView);
    }

    public static synchronized void unregister(Activity activity, WebView webView) {
        List<WebView> list = webViews.get(activity);
        if (list != null) {
            list.remove(webView);
            if (list.isEmpty()) webViews.remove(activity);
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        synchronized (ActivityStack.class) {
            webViews.remove(activity);
        }
        if (callbackHandler != null) callbackHandler.onActivityDestroyed(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
