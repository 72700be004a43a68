/*
 * Thread-shared form of SimplePool: acquire and release both run under one lock object, so the
 * element and size updates of two calls never interleave.
 */
package com.brilalix.sail.util2;

import com.brilalix.sail.jvm.Preconditions;

import strings.StringDecoder;

public class SynchronizedPool extends SimplePool {
    public final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public boolean release(Object obj) {
        boolean release;
        // The null check runs before the lock is taken.
        Preconditions.requireNonNull(obj, StringDecoder.decode(6433));
        synchronized (this.lock) {
            release = super.release(obj);
        }
        return release;
    }

    @Override
    public Object acquire() {
        Object acquire;
        synchronized (this.lock) {
            acquire = super.acquire();
        }
        return acquire;
    }
}
