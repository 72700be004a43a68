package com.brilalix.sail.orientation;

import android.content.res.Configuration;

import com.brilalix.sail.feature.container.SailWebView;

public interface OrientationListener {
    /**
     * Called with the web view to notify and the configuration that just took effect.
     */
    void onConfigurationChanged(SailWebView webView, Configuration newConfig);
}
