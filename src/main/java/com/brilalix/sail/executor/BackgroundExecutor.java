package com.brilalix.sail.executor;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the startup tasks that are not urgent, on a small pool of background threads.
 */
public final class BackgroundExecutor {
    private static final BackgroundExecutor INSTANCE =
            new BackgroundExecutor(Math.max(2, Runtime.getRuntime().availableProcessors()), Thread.NORM_PRIORITY - 1, "sail-bg-");

    private final ScheduledExecutorService service;

    BackgroundExecutor(int threads, int priority, String prefix) {
        this.service = new ScheduledThreadPoolExecutor(threads, threadFactory(priority, prefix));
    }

    static ThreadFactory threadFactory(int priority, String prefix) {
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, prefix + count.incrementAndGet());
            thread.setDaemon(true);
            thread.setPriority(priority);
            return thread;
        };
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void schedule(Runnable runnable, long delayMillis) {
        service.schedule(runnable, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
    }
}
