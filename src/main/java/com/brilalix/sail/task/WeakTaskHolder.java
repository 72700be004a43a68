/*
 * Holds an executor and a runnable only through weak references, so keeping this handle does not
 * keep either of them alive once other strong references are gone.
 */
package com.brilalix.sail.task;

import java.lang.ref.WeakReference;
import java.util.concurrent.ThreadPoolExecutor;

public class WeakTaskHolder implements TaskHandle {
  private WeakReference executorRef;
  
  private WeakReference runnableRef;
  
  public WeakTaskHolder(ThreadPoolExecutor executor, Runnable runnable) {
    this.executorRef = new WeakReference<ThreadPoolExecutor>(executor);
    this.runnableRef = new WeakReference<Runnable>(runnable);
  }
}
