/*
 * Tries to fail a TaskResultSource with an IOException and logs a warning only when that attempt
 * succeeds. If the source already holds an outcome, trySetException returns false and nothing is
 * logged.
 */
package com.brilalix.sail.push;

import android.util.Log;

import com.brilalix.sail.tasks.TaskResultSource;

import java.io.IOException;

import strings.StringDecoder;

public final class FailureLogger implements Runnable {

    public final TaskResultSource source;

    public FailureLogger(TaskResultSource source) {
        this.source = source;
    }

    @Override
    public final void run() {
        IOException iOException = new IOException(StringDecoder.decode(13426));
        if (this.source.trySetException(iOException)) {
            String tag = StringDecoder.decode(13427);
            String msg = StringDecoder.decode(13428);
            Log.w(tag, msg);
        }
    }
}
