/*
 * Adds a timeout clause to a select builder. The millisecond value builds an OnTimeout, and its
 * clause from b() is registered together with the callback through invokeTimeoutClause.
 */
package com.brilalix.sail.select;

import com.brilalix.sail.functions.Callback;

import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.selects.OnTimeout;

public abstract class SelectTimeoutKt {
    public static final void onTimeout(SelectBuilder selectBuilder, long timeMillis, Callback callback) {
        OnTimeout onTimeout = new OnTimeout(timeMillis);
        selectBuilder.invokeTimeoutClause(onTimeout.b(), callback);
    }

    // Converts the duration to milliseconds before registering the timeout
    public static final void onTimeoutDuration(SelectBuilder selectBuilder, long duration, Callback callback) {
        onTimeout(selectBuilder, DelayKt.d(duration), callback);
    }
}
