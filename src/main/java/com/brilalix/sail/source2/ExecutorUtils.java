/*
 * Shuts an executor down and blocks until it has terminated, leaving the common ForkJoinPool and
 * already terminated executors alone.
 */
package com.brilalix.sail.source2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public abstract class ExecutorUtils {

  /** @param executorService the ExecutorService to shut down */
  public static void shutdownAndAwait(ExecutorService executorService) {
    // Don't try to shut down the default pool.
    if (executorService == ForkJoinPool.commonPool()) {
      return;
    }
    if (executorService.isTerminated()) {
      return;
    }
    executorService.shutdown();
    boolean interrupted = false;
    while (true) {
      try {
        // Waits in one-day steps until termination. The first interrupt escalates to shutdownNow,
        // later ones are absorbed, and the interrupt flag is restored after the loop.
        if (executorService.awaitTermination(1, TimeUnit.DAYS)) {
          break;
        }
      } catch (InterruptedException e) {
        if (!interrupted) {
          executorService.shutdownNow();
          interrupted = true;
        }
      }
    }
    if (interrupted) {
      Thread.currentThread().interrupt();
    }
  }

}
