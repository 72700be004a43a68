package com.brilalix.sail.thread;

import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import com.brilalix.sail.source2.ExecutorUtils;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import strings.StringDecoder;

/** {@code ExecutorService} wrapper with preset thread pool configurations and named threads. */
public final class ManagedExecutor implements ExecutorService, AutoCloseable {

  /**
   * 0 means not computed yet. Concurrent first calls may each compute and store the same value.
   */
  public static volatile int cachedCpuCount;

  /**
   * 10 seconds as 10000 ms, used by the cached executor. Builders leave keepAliveTime at 0.
   */
  public static final long keepAliveMillis = TimeUnit.SECONDS.toMillis(10);

  /**
   * Fixed pool of getIoThreadCount() threads (1 or 2), with the strict-mode network check.
   */
  public static ExecutorBuilder newCpuBuilder() {
    return new ExecutorBuilder(true)
        .setPoolSize(getIoThreadCount())
        .setName(StringDecoder.decode(19374));
  }

  public static ManagedExecutor newCpuExecutor() {
    return newCpuBuilder().build();
  }

  /**
   * One thread, with the strict-mode network check, so tasks never run concurrently.
   */
  public static ExecutorBuilder newSingleThreadBuilder() {
    return new ExecutorBuilder(true).setPoolSize(1).setName(StringDecoder.decode(19375));
  }

  public static ManagedExecutor newSingleThreadExecutor() {
    return newSingleThreadBuilder().build();
  }

  /**
   * Fixed pool of getCpuThreadCount() threads (at most 4), without the strict-mode check.
   */
  public static ExecutorBuilder newUnlimitedBuilder() {
    return new ExecutorBuilder(false)
        .setPoolSize(getCpuThreadCount())
        .setName(StringDecoder.decode(19376));
  }

  public static ManagedExecutor newUnlimitedExecutor() {
    return newUnlimitedBuilder().build();
  }

  /**
   * Unbounded pool. SynchronousQueue hands each task to an idle thread or a new one. Idle threads
   * exit after 10 s, so the pool can shrink to zero. No strict-mode check.
   */
  public static ManagedExecutor newCachedExecutor() {
    return new ManagedExecutor(
        new ThreadPoolExecutor(
            0,
            Integer.MAX_VALUE,
            keepAliveMillis,
            TimeUnit.MILLISECONDS,
            new SynchronousQueue(),
            new NamedThreadFactory(
                new PriorityThreadFactory(),
                StringDecoder.decode(19377),
                ExceptionHandler.DEFAULT,
                false)));
  }

  public final ExecutorService delegate;

  public ManagedExecutor(ExecutorService executorService) {
    this.delegate = executorService;
  }

  /**
   * Capped at 4: 8 cores give 4, 2 cores give 2.
   */
  public static int getCpuThreadCount() {
    if (cachedCpuCount == 0) {
      cachedCpuCount = Math.min(4, CpuCount.count());
    }
    return cachedCpuCount;
  }

  /**
   * 2 threads once the capped count reaches 4, otherwise 1.
   */
  public static int getIoThreadCount() {
    return getCpuThreadCount() >= 4 ? 2 : 1;
  }

  @Override
  public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
    return this.delegate.awaitTermination(timeout, unit);
  }

  @Override
  public void close() {
    ExecutorUtils.shutdownAndAwait(this);
  }

  @Override
  public void execute(Runnable command) {
    this.delegate.execute(command);
  }

  @Override
  public boolean isShutdown() {
    return this.delegate.isShutdown();
  }

  @Override
  public boolean isTerminated() {
    return this.delegate.isTerminated();
  }

  @Override
  public void shutdown() {
    this.delegate.shutdown();
  }

  @Override
  public List shutdownNow() {
    return this.delegate.shutdownNow();
  }

  @Override
  public Object invokeAny(Collection tasks) throws InterruptedException, ExecutionException {
    return this.delegate.invokeAny(tasks);
  }

  @Override
  public Future submit(Runnable task) {
    return this.delegate.submit(task);
  }

  @Override
  public List invokeAll(Collection tasks, long timeout, TimeUnit unit) throws InterruptedException {
    return this.delegate.invokeAll(tasks, timeout, unit);
  }

  @Override
  public Object invokeAny(Collection tasks, long timeout, TimeUnit unit)
      throws InterruptedException, ExecutionException, TimeoutException {
    return this.delegate.invokeAny(tasks, timeout, unit);
  }

  @Override
  public Future submit(Runnable task, Object result) {
    return this.delegate.submit(task, result);
  }

  @Override
  public Future submit(Callable task) {
    return this.delegate.submit(task);
  }

  @Override
  public List invokeAll(Collection tasks) throws InterruptedException {
    return this.delegate.invokeAll(tasks);
  }

  @Override
  public String toString() {
    return this.delegate.toString();
  }

  /**
   * Receives any Throwable that escapes a pool thread's runnable.
   */
  public static interface ExceptionHandler {

    void handle(Throwable throwable);

    ExceptionHandler IGNORE =
        new ExceptionHandler() {
          @Override
          public void handle(Throwable e) {}
        };

    ExceptionHandler LOG =
        new ExceptionHandler() {
          @Override
          public void handle(Throwable e) {
            // Logs only when the tag is enabled at ERROR level; null is ignored.
            if (e != null && Log.isLoggable(StringDecoder.decode(19853), Log.ERROR)) {
              Log.e(StringDecoder.decode(19853), StringDecoder.decode(19854), e);
            }
          }
        };

    /**
     * Null is ignored; anything else is rethrown wrapped in RuntimeException, ending that thread.
     */
    ExceptionHandler THROW =
        new ExceptionHandler() {
          @Override
          public void handle(Throwable e) {
            if (e == null) {
              return;
            } else {
              throw new RuntimeException(StringDecoder.decode(19808), e);
            }
          }
        };

    /**
     * Builders and the cached executor use LOG unless set otherwise.
     */
    ExceptionHandler DEFAULT = LOG;
  }

  public static final class ExecutorBuilder {

    public String name;

    public int corePoolSize;

    public int maxPoolSize;

    public long keepAliveTime;

    public final boolean strictMode;

    public ThreadFactory threadFactory = new PriorityThreadFactory();

    public ExceptionHandler exceptionHandler = ExceptionHandler.DEFAULT;

    public ExecutorBuilder(boolean strictMode) {
      this.strictMode = strictMode;
    }

    /**
     * Name must be non-empty because it goes into every thread name. The queue is unbounded, so
     * the pool never grows past corePoolSize. keepAliveTime is read as milliseconds.
     */
    public ManagedExecutor build() {
      if (TextUtils.isEmpty(this.name)) {
        throw new IllegalArgumentException(StringDecoder.decode(10245) + this.name);
      } else {
        ThreadPoolExecutor executorService =
            new ThreadPoolExecutor(
                this.corePoolSize,
                this.maxPoolSize,
                this.keepAliveTime,
                TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue(),
                new ManagedExecutor.NamedThreadFactory(
                    this.threadFactory, this.name, this.exceptionHandler, this.strictMode));
        // allowCoreThreadTimeOut rejects a zero keep-alive, so core threads may expire only when
        // one is set.
        if (this.keepAliveTime != 0L) {
          executorService.allowCoreThreadTimeOut(true);
        }

        return new ManagedExecutor(executorService);
      }
    }

    public ExecutorBuilder setName(String name) {
      this.name = name;
      return this;
    }

    /**
     * Core and max set equal give a fixed-size pool.
     */
    public ExecutorBuilder setPoolSize(int poolSize) {
      corePoolSize = poolSize;
      maxPoolSize = poolSize;
      return this;
    }
  }

  /**
   * Wraps each runnable to apply the strict-mode policy and route escaped throwables to the
   * handler.
   */
  public static final class NamedThreadFactory implements ThreadFactory {

    public final ThreadFactory delegate;

    public final AtomicInteger threadCounter;

    public final String namePrefix;

    public final ExceptionHandler exceptionHandler;

    public final boolean strictMode;

    public NamedThreadFactory(
        ThreadFactory delegate,
        String namePrefix,
        ExceptionHandler exceptionHandler,
        boolean strictMode) {
      threadCounter = new AtomicInteger();
      this.delegate = delegate;
      this.namePrefix = namePrefix;
      this.exceptionHandler = exceptionHandler;
      this.strictMode = strictMode;
    }

    @Override
    public Thread newThread(Runnable runnable) {
      Thread result =
          this.delegate.newThread(
              new Runnable() {
                @Override
                public void run() {
                  // Set inside run because StrictMode thread policy affects only the calling
                  // thread. Network access on this thread then kills the process.
                  if (strictMode) {
                    StrictMode.setThreadPolicy(
                        new StrictMode.ThreadPolicy.Builder()
                            .detectNetwork()
                            .penaltyDeath()
                            .build());
                  }
                  // Escaped throwables go to the handler instead of the thread's
                  // uncaught-exception handler.
                  try {
                    runnable.run();
                  } catch (Throwable t) {
                    exceptionHandler.handle(t);
                  }
                }
              });
      // The counter starts at 0 and belongs to this factory, so names are unique within one pool.
      result.setName(StringDecoder.decode(10252) + namePrefix + StringDecoder.decode(10253) + threadCounter.getAndIncrement());
      return result;
    }
  }

  /**
   * Priority is set inside run because Process.setThreadPriority affects the calling thread. As a
   * nice value, 9 ranks below the default of 0.
   */
  public static final class PriorityThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable runnable) {
      return new Thread(runnable) {
        @Override
        public void run() {
          android.os.Process.setThreadPriority(9);
          super.run();
        }
      };
    }
  }
}
