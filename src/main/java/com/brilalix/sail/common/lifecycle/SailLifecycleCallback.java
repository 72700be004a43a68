/*
 * Lets a component react to resume, pause and destroy, receiving the WebView and, on destroy, also
 * the activity.
 */
package com.brilalix.sail.common.lifecycle;

import android.app.Activity;
import android.webkit.WebView;

public interface SailLifecycleCallback {

    void onResume(WebView webView);

    void onPause(WebView webView);

    void onDestroy(Activity activity, WebView webView);
}
