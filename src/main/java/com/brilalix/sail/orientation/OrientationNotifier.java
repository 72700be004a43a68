package com.brilalix.sail.orientation;

import android.content.res.Configuration;

import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.util.Logger2;

import decoder.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  title: 向 JavaScript 通知屏幕旋转事件。
 *
 */
public class OrientationNotifier implements OrientationListener {
    /**
     * Starts at -1, which matches no orientation constant, so the first call always notifies.
     */
    private int lastOrientation = -1;

    @Override
    public void onConfigurationChanged(SailWebView webView, Configuration newConfig) {
        // Repeated callbacks with an unchanged orientation are dropped, so JavaScript hears only
        // real changes.
        if (lastOrientation == newConfig.orientation) {
            return;
        }
        lastOrientation = newConfig.orientation;

        try {
            JSONObject json = new JSONObject();
            // Every orientation other than portrait is reported with the second value.
            json.put(StringDecoder.decode(14543), lastOrientation == Configuration.ORIENTATION_PORTRAIT ? 
                StringDecoder.decode(14544) : StringDecoder.decode(14545));

            webView.notifyEventToJs(
                StringDecoder.decode(14546),
                json.toString()
            );

        } catch (JSONException e) {
            String detailMessage = StringDecoder.decode(14547) + e.getMessage();
            Logger2.logError(StringDecoder.decode(14548), detailMessage);
        }
    }
}
