package com.brilalix.sail.support;

/**
 * Checks of the startup task queue: the queue takes load tasks only.
 */
public final class TaskChecks {
    private TaskChecks() {
    }

    public static void reject(Object runnable) {
        throw new IllegalArgumentException("not a load task: " + runnable);
    }
}
