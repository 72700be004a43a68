/*
 * Computes a value once and caches it.
 */
package com.brilalix.sail.util3;

public abstract class LazyValue {

    public Object value;
    public volatile boolean initialized = false;

    public Object get(Object args) {
        // Double-checked: volatile initialized is written after value, so a reader seeing true
        // also sees value; args after the first call are ignored.
        if (initialized) {
            return value;
        }
        synchronized (this) {
            if (!initialized) {
                value = compute(args);
                initialized = true;
            }
        }

        return value;
    }

    public abstract Object compute(Object args);
}
