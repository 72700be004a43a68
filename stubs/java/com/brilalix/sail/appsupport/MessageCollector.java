/*
 * Stand-in for the security SDK's collector that looks for unofficial copies of the app on the
 * device (the SDK can't be had). Nothing on this host is such a copy, so it reports nothing: the
 * pre-login screen's unofficial-app warning is never posted.
 */
package com.brilalix.sail.appsupport;

import android.content.Context;

public class MessageCollector {
    private Context context;

    public void start(Context context) {
        this.context = context;
    }

    public void stop() {
        context = null;
    }
}
