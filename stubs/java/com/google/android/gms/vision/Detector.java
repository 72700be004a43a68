/*
 * Stand-in for Google Play services' Vision detector (Play services are not on this host): it is
 * never operational and detects nothing.
 */
package com.google.android.gms.vision;

import android.util.SparseArray;

public class Detector<T> {
    private Processor<T> processor;

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> items;

        public Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }

    public boolean isOperational() {
        return false;
    }

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    public void release() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }
}
