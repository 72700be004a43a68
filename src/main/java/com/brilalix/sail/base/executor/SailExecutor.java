/*
 * Runs submitted jobs on one of two thread pools owned by a single instance that is built when the
 * class loads: a fixed-size pool for CPU work and a pool that creates threads on demand. Every job
 * is wrapped in RunnableProxy, which times it and logs the elapsed milliseconds, and the caller
 * gets back a WeakTaskHolder built from the chosen pool and that wrapper. Before each job, both
 * pools read the shared paused flag; if it is set, the worker waits on resumeCondition under the
 * shared lock.
 */
package com.brilalix.sail.base.executor;

import android.os.Handler;
import android.os.Looper;

import com.brilalix.sail.task.TaskHandle;
import com.brilalix.sail.task.WeakTaskHolder;
import com.brilalix.sail.source2.ExecutorUtils;
import com.brilalix.sail.util.Logger2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import njawb.aj;

public class SailExecutor {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Shared by submitCpu and submitCachedDefault; filled with a default built from an empty
     * Builder when the instance is constructed and this is still null.
     */
    private static SailExecutorConfig config;

    // cpu线程池
    /**
     * 线程数量=CPU核数-1 视情况而定 最好>=3
     */
    private ThreadPoolExecutor cpuPool;

    private ThreadPoolExecutor cachedPool;

    /**
     * Declared after config, so while this initializer runs config still holds null and init
     * always builds the default config.
     */
    private static final SailExecutor INSTANCE = new SailExecutor();

    public static SailExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * Read by each pool's beforeExecute on the worker thread, once before every job.
     */
    private Boolean paused = false;

    /**
     * One lock and one condition serve both pools, so a single signalAll on resumeCondition would
     * wake the waiting workers of both.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition resumeCondition = lock.newCondition();

    private SailExecutor() {
        init();
    }

    private void init() {
        if (config == null) initConfig();
        initCpuPool();
        initCachedPool();
    }

    private void initConfig() {
        config = new SailExecutorConfig.Builder().build();
    }

    private void initCpuPool() {
        // Processor count minus one, never below 3: 8 processors give 7 threads, and 2 processors
        // give 3.
        int cpuCount = Math.max(Runtime.getRuntime().availableProcessors() - 1, 3);

        // The queue is unbounded, so with core size equal to max size the pool never grows beyond
        // cpuCount; extra jobs wait here in FIFO order.
        BlockingQueue<Runnable> scArrayQueue = new LinkedBlockingDeque<>();

        final AtomicLong count = new AtomicLong();

        ThreadFactory threadFactory = r -> newCpuThread(count, r);

        cpuPool = new ThreadPoolExecutor(cpuCount, cpuCount, 0L, TimeUnit.SECONDS, scArrayQueue, threadFactory) {

            @Override
            public void beforeExecute(Thread t, Runnable r) {
                super.beforeExecute(t, r);
                // 判断是否暂停线程
                if (paused) {
                    lock.lock();
                    try {
                        // Once await returns, whether after a signal or after an exception that is
                        // printed, beforeExecute finishes and the job runs.
                        resumeCondition.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        lock.unlock();
                    }
                }
            }

            public void close() {
                ExecutorUtils.shutdownAndAwait(this);
            }
        };
    }

    /**
     * Names threads with the prefix plus the counter value (prefix0, prefix1, …); each pool has
     * its own counter, starting at 0.
     */
    private static Thread newCpuThread(AtomicLong count, Runnable r) {
        final Thread thread = new Thread(r);
        final String prefix = aj.b(19302);
        long andIncrement = count.getAndIncrement();
        String name = prefix + andIncrement;
        thread.setName(name);
        return thread;
    }

    private void initCachedPool() {
        SynchronousQueue<Runnable> synchronousQueue = new SynchronousQueue<>();

        final AtomicLong count = new AtomicLong();

        ThreadFactory threadFactory = r -> newCachedThread(count, r);

        // With zero core threads and a SynchronousQueue, each job goes straight to an idle thread
        // or to a newly created one; idle threads exit after 60 seconds.
        cachedPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, synchronousQueue, threadFactory) {

            @Override
            public void beforeExecute(Thread t, Runnable r) {
                super.beforeExecute(t, r);
                // 判断是否暂停线程
                if (paused) {
                    lock.lock();
                    try {
                        resumeCondition.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        lock.unlock();
                    }
                }
            }

            public void close() {
                ExecutorUtils.shutdownAndAwait(this);
            }
        };
    }

    public TaskHandle submitCpu(Runnable job) {
        return submitTo(cpuPool, job, config);
    }

    /**
     * Uses the config passed in, not the shared static one.
     */
    public TaskHandle submitCached(Runnable job, SailExecutorConfig config) {
        return submitTo(cachedPool, job, config);
    }

    private TaskHandle submitTo(ThreadPoolExecutor pool, Runnable job, SailExecutorConfig config) {
        // 代理 记录任务耗时
        RunnableProxy runnableProxy = new RunnableProxy(job, config);
        // execute throws RejectedExecutionException under the default policy once the pool is shut
        // down, and in that case no handle is returned.
        pool.execute(runnableProxy);
        return new WeakTaskHolder(pool, runnableProxy);
    }


    private static Thread newCachedThread(AtomicLong count, Runnable r) {
        final Thread thread = new Thread(r);
        final String prefix = aj.b(19303);
        long andIncrement = count.getAndIncrement();
        final String name = prefix + (andIncrement);
        thread.setName(name);
        return thread;
    }

    public TaskHandle submitCachedDefault(Runnable code) {
        return submitTo(cachedPool, code, SailExecutor.config);
    }

    /**
     * Wraps a job so that its run time is measured and logged on the worker thread.
     */
    public static class RunnableProxy implements Runnable {

        private Runnable mRunnable;
        private SailExecutorConfig mConfig;

        public RunnableProxy(Runnable runnable, SailExecutorConfig config) {
            this.mRunnable = runnable;
            this.mConfig = config;
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            // If the job throws, the exception reaches the pool worker and the timing log below is
            // skipped.
            this.mRunnable.run();
            // Wall-clock milliseconds, so a change to the system clock during the job can distort
            // the value.
            long consume = System.currentTimeMillis() - start;
            String message = aj.b(19168) + consume;
            Logger2.logError(aj.b(19169), message);
            if (mConfig.getOverTimeListener() == null) {
                return;
            }
        }

    }
}
