/*
 * Base class for named units of work: subclasses supply execute, and run times the call and
 * reports the result or the exception to each registered TaskCallback, along with the elapsed
 * milliseconds. The urgent flag decides which executor SailTaskScheduler uses.
 */
package com.brilalix.start;

import com.brilalix.sail.executor.TaskLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import protector.StringDecoder;

import org.json.JSONException;

public abstract class SailLoadTask extends SailRunnable {
    public final String name;
    public final boolean urgent;
    public final AtomicInteger runCount;
    public final Set tags;
    /**
     * A plain ArrayList; the constructor adds at most the one callback passed to it.
     */
    public final List callbacks;
    public final AtomicBoolean started;

    public SailLoadTask(String name, boolean urgent) {
        this(name, urgent, (TaskCallback) null);
    }

    public SailLoadTask(String name, boolean urgent, TaskCallback callback) {
        this.runCount = new AtomicInteger();
        this.tags = new HashSet();
        this.callbacks = new ArrayList();
        this.name = name;
        this.urgent = urgent;
        if (callback != null) {
            this.callbacks.add(callback);
        }
        this.started = new AtomicBoolean(false);
    }

    public boolean isUrgent() {
        return this.urgent;
    }

    public String getName() {
        return this.name;
    }

    public abstract Object execute() throws IOException, JSONException;

    @Override
    public void run() {
        String TAG = StringDecoder.decode(17665);
        long start = System.currentTimeMillis();

        try {
            // Any Exception from execute sends every callback to onFailure instead of onSuccess.
            // An exception thrown by an onSuccess callback also ends up in the catch, so every
            // callback, including those already given onSuccess, then gets onFailure.
            Object result = this.execute();
            this.callbacks.forEach((callback) -> {
                ((TaskCallback) callback).onSuccess(Thread.currentThread(), System.currentTimeMillis() - start, result);
            });
        } catch (Exception error) {
            TaskLog.log(TAG, StringDecoder.decode(17666), error.toString());
            this.callbacks.forEach((callback) -> {
                ((TaskCallback) callback).onFailure(Thread.currentThread(), System.currentTimeMillis() - start, error);
            });
        }

        // This timing log runs after the callbacks, so the duration includes callback time, and it
        // runs whether execute succeeded or failed.
        long end = System.currentTimeMillis();
        TaskLog.log(TAG, StringDecoder.decode(17667), this.name, start, end, end - start, Thread.currentThread().getName());
    }

    public interface TaskCallback {
        void onSuccess(Thread thread, long elapsedMillis, Object result);

        void onFailure(Thread thread, long elapsedMillis, Exception error);
    }
}
