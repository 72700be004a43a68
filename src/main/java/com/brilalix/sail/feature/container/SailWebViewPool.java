package com.brilalix.sail.feature.container;

class SailWebViewPool$1 implements Runnable {
    SailWebViewBase owner;

    public SailWebViewPool$1(SailWebViewBase base) {
    }

    @Override
    public void run() {
        System.currentTimeMillis();
        throw null;
    }
}
