package com.brilalix.sail.executor;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs urgent startup tasks on one high-priority thread, in the order they are scheduled.
 */
public final class UrgentExecutor {
    private static final UrgentExecutor INSTANCE = new UrgentExecutor();

    private final ScheduledExecutorService service =
            new ScheduledThreadPoolExecutor(1, BackgroundExecutor.threadFactory(Thread.MAX_PRIORITY, "sail-urgent-"));

    private UrgentExecutor() {
    }

    public static UrgentExecutor getInstance() {
        return INSTANCE;
    }

    public void schedule(Runnable runnable, long delayMillis) {
        service.schedule(runnable, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
    }
}
