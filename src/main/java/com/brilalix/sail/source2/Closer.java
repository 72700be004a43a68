/*
 * Closes AutoCloseable resources with close and executors with ExecutorUtils.shutdownAndAwait;
 * anything else, including null, ends in IllegalArgumentException. Failures, including checked
 * ones, are rethrown unwrapped through the generic cast in sneakyThrow.
 */
package com.brilalix.sail.source2;

import java.util.concurrent.ExecutorService;

public abstract class Closer {

  public static void close(Object resource) {
    try {
      if (resource instanceof AutoCloseable) {
        ((AutoCloseable)resource).close();
      } else if (resource instanceof ExecutorService) {
        ExecutorUtils.shutdownAndAwait((ExecutorService)resource);
      } else {
        Asserts.fail(resource);
      }
    } catch (Throwable inner) {
      throw sneakyThrow(inner);
    }
  }

  // Rethrows checked exceptions without wrapping them
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
