/*
 * Measures wall-clock milliseconds since start and stores them in a Bundle under the label.
 */
package com.brilalix.sail.authui;

import android.os.Bundle;

public class Stopwatch {

    public String label;
    public long startTime;

    public Stopwatch(final String label) {
        this.label = label;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Without a prior start, startTime is 0, so the stored value is the whole current epoch time.
     */
    public void recordElapsed(final Bundle bundle) {
        final long elapsedTime = System.currentTimeMillis() - startTime;
        bundle.putLong(label, elapsedTime);
    }
}
