package com.brilalix.sail.common.st;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the SDK's statistics records in memory while started.
 */
public class Stater {
    public static boolean enabled = true;
    private static final Stater INSTANCE = new Stater();
    private final List<Object> events = new ArrayList<>();
    private boolean started;

    public static Stater getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void report(Object event) {
        if (enabled && started) {
            events.add(event);
        }
    }

    public void record(Object event) {
        report(event);
    }

    public synchronized List<Object> getEvents() {
        return new ArrayList<>(events);
    }
}
