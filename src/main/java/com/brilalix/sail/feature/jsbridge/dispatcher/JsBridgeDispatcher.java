/*
 * Routes page events to their async handlers and relays host lifecycle events back to the
 * callbacks those handlers provide. dispatch looks up the handler in JsApiRegistry and answers
 * with a failure result when none exists. Otherwise it records the handler's lifecycle callback in
 * a per-WebView list and its activity-result and permission callbacks in per-Activity maps, then
 * runs the handler. The container's pause, resume, destroy, activity-result and permission-result
 * calls are relayed to the recorded callbacks. onDestroy drops every entry for the given WebView
 * and Activity.
 */
package com.brilalix.sail.feature.jsbridge.dispatcher;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.brilalix.sail.jsapi2.JsApiRegistry;
import com.brilalix.sail.common.lifecycle.ActivityResultCallback;
import com.brilalix.sail.common.lifecycle.RequestPermissionsCallback;
import com.brilalix.sail.common.lifecycle.SailLifecycleCallback;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.logger.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import strings.StringDecoder;

public class JsBridgeDispatcher implements SailLifecycleCallback, ActivityResultCallback, RequestPermissionsCallback {
    private final JsApiRegistry handlerRegistry;
    /**
     * Maps a WebView to a list of SailLifecycleCallback; every dispatched handler that supplies
     * one is appended, so a page can hold several.
     */
    private final Map lifecycleCallbacks;
    /**
     * Maps an Activity to one callback; a later dispatch for the same Activity replaces the
     * earlier one, and permissionCallbacks below works the same way.
     */
    private final Map activityResultCallbacks;
    private final Map permissionCallbacks;

    public JsBridgeDispatcher(JsApiRegistry handlerRegistry) {
        this.handlerRegistry = handlerRegistry;
        lifecycleCallbacks = new HashMap();
        activityResultCallbacks = new HashMap();
        permissionCallbacks = new HashMap();
    }

    public void dispatch(H5Event event) {
        BaseAsyncJsApiHandler handler = handlerRegistry.getAsyncHandler(event);
        final String tag = StringDecoder.decode(18509);
        if (handler == null) {
            // no handler registered for this action: answer with a failure result
            handler = new BaseAsyncJsApiHandler() {

                @Override
                public void handleEvent(H5Event event) {
                }
            };
            // preHandleEvent stores the event in the handler, which sendFailResultCallback needs
            // to find the web view and callback id; the empty handleEvent does nothing else.
            handler.preHandleEvent(event);
            String prefix = StringDecoder.decode(18510);
            String defaultAction = event.getAction();
            String logger = StringDecoder.decode(18511);
            String errorResult = StringDecoder.decode(18512);
            Logger.i(tag, prefix + defaultAction + logger + errorResult);
            handler.sendFailResultCallback(errorResult, StringDecoder.decode(18513), null);
            return;
        }
        // Handlers that keep the BaseAsyncJsApiHandler defaults return null from each of these
        // getters and register nothing.
        if (handler.getLifecycleCallback() != null) {
            List webViewLifecycleCallbacks = (List) lifecycleCallbacks.get(event.getWebView());
            // The new list is stored only under a non-null WebView.
            if (webViewLifecycleCallbacks == null) {
                webViewLifecycleCallbacks = new ArrayList();
                if (event.getWebView() != null) {
                    lifecycleCallbacks.put(event.getWebView(), webViewLifecycleCallbacks);
                }
            }
            // Callbacks are recorded before preHandleEvent at the end runs the handler.
            webViewLifecycleCallbacks.add(handler.getLifecycleCallback());
        }
        if (handler.getActivityResultCallback() != null) {
            if (event.getH5Activity() != null) {
                activityResultCallbacks.put(event.getH5Activity(), handler.getActivityResultCallback());
            }
        }
        if (handler.getRequestPermissionsCallback() != null) {
            if (event.getH5Activity() != null) {
                permissionCallbacks.put(event.getH5Activity(), handler.getRequestPermissionsCallback());
            }
        }
        String prefix = StringDecoder.decode(18514);
        String action = event.getAction();
        String logger1 = StringDecoder.decode(18515);
        Logger.i(tag, prefix + action + logger1);
        handler.preHandleEvent(event);
    }


    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ActivityResultCallback callback = (ActivityResultCallback) activityResultCallbacks.get(activity);
        if (callback != null) {
            // A callback that returns false stays registered for later results; one that returns
            // true is removed after this single delivery. The method itself returns true either
            // way.
            if (!callback.onActivityResult(activity, requestCode, resultCode, data)) {
                return true;
            }
            activityResultCallbacks.remove(activity);
        }
        return true;
    }

    @Override
    public void onDestroy(Activity activity, WebView webView) {
        List callbacks = (List) lifecycleCallbacks.get(webView);
        if (callbacks != null) {
            // The list is removed before its callbacks run, so the WebView has no entry
            // afterwards.
            lifecycleCallbacks.remove(webView);
            Iterator iterator = callbacks.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                } else {
                    SailLifecycleCallback callback = (SailLifecycleCallback) iterator.next();
                    callback.onDestroy(activity, webView);
                }
            }
        }

        // Activity-keyed callbacks are discarded on destroy without being invoked.
        ActivityResultCallback activityResultCallback = (ActivityResultCallback) activityResultCallbacks.get(activity);
        if (activityResultCallback != null) {
            activityResultCallbacks.remove(activity);
        }
        RequestPermissionsCallback permissionsCallback = (RequestPermissionsCallback) permissionCallbacks.get(activity);
        if (permissionsCallback != null) {
            permissionCallbacks.remove(activity);
        }
    }

    @Override
    public void onPause(WebView webView) {
        List callbacks = (List) lifecycleCallbacks.get(webView);
        // Pause and resume leave the list registered; only onDestroy removes it.
        if (callbacks != null) {
            Iterator iterator = callbacks.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                } else {
                    SailLifecycleCallback callback = (SailLifecycleCallback) iterator.next();
                    callback.onPause(webView);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        RequestPermissionsCallback callback = (RequestPermissionsCallback) permissionCallbacks.get(activity);
        // Permission callbacks are one-shot: each is called once, then removed.
        if (callback != null) {
            callback.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            permissionCallbacks.remove(activity);
        }
    }

    @Override
    public void onResume(WebView webView) {
        List callbacks = (List) lifecycleCallbacks.get(webView);
        if (callbacks != null) {
            Iterator iterator = callbacks.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                } else {
                    SailLifecycleCallback callback = (SailLifecycleCallback) iterator.next();
                    callback.onResume(webView);
                }
            }
        }
    }
}
