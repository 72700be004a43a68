package com.brilalix.sail.feature.container;

class PooledWebViewTask implements Runnable {
    SailWebViewBase owner;

    public PooledWebViewTask(SailWebViewBase base) {
    }

    @Override
    public void run() {
        System.currentTimeMillis();
        throw null;
    }
}
