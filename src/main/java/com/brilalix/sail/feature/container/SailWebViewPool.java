package com.brilalix.sail.feature.container;

/**
 * Holds the task that the web view pool runs for one pooled web view.
 */
public class SailWebViewPool {

    static class PooledWebViewTask implements Runnable {
        SailWebViewBase owner;

        public PooledWebViewTask(SailWebViewBase base) {
        }

        @Override
        public void run() {
            System.currentTimeMillis();
            throw null;
        }
    }
}
