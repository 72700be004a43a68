package com.brilalix.sail.thread;

/** Utility for obtaining CPU core count. */
public abstract class CpuCount {
  /**
   * Reports processors available now; the value can differ between calls.
   */
  public static int count() {
    return Runtime.getRuntime().availableProcessors();
  }
}
