package com.brilalix.sail.feature.jsapi;

import android.app.Activity;
import android.webkit.WebView;

import com.brilalix.sail.activity.ActivityStack;
import com.brilalix.sail.base.util.SailJsApiErrorCode;
import com.brilalix.sail.feature.jsbridge.handler.BaseSyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tells a page whether its activity is the top of the stack. It also remembers which web view
 * last called each action, so a result can tell whether that caller is on top.
 */
public class IsPageOnTopOfStack extends BaseSyncJsApiHandler {
    private static final Map<String, WeakReference<WebView>> callers = new ConcurrentHashMap<>();

    public static void track(WebView webView, String action) {
        if (webView != null && action != null) callers.put(action, new WeakReference<>(webView));
    }

    public static boolean appliesTo(String action) {
        WeakReference<WebView> ref = action == null ? null : callers.get(action);
        return ref != null && isOnTop(ref.get());
    }

    private static boolean isOnTop(WebView webView) {
        List<Activity> activities = ActivityStack.activities;
        return webView != null && !activities.isEmpty()
                && activities.get(activities.size() - 1) == webView.getContext();
    }

    @Override
    public String handleEvent(H5Event event) {
        return buildResponse(SailJsApiErrorCode.ERROR_CODE_SUCCESS, null, String.valueOf(isOnTop(event.getWebView())));
    }
}
