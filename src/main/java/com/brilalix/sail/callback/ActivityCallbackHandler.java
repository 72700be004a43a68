package com.brilalix.sail.callback;

import android.app.Activity;

import com.brilalix.sail.event.EventBus;

/**
 * Cleans up after a destroyed activity: drops the messages it (or its pages) subscribed to.
 */
public class ActivityCallbackHandler {
    public void onActivityDestroyed(Activity activity) {
        EventBus.getInstance().unregister(activity);
    }
}
