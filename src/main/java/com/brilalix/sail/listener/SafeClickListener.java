package com.brilalix.sail.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a second click arriving within half a second of the last one.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    public static final long INTERVAL = 500;
    public long lastClick;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < INTERVAL) {
            return;
        }
        lastClick = now;
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
