/*
 * Runnable that carries a scheduling level and a delay in milliseconds; SailTaskScheduler reads
 * the level to decide whether and when to schedule it.
 */
package com.brilalix.start;

public abstract class SailRunnable implements Runnable {
    public enum Level {
        IMMEDIATELY,
        DELEY,
        IDLE,
        FIRST_SCREEN_RENDER,
    }
    public Level level;

    public long delay;

    public long getDelay() {
        return this.delay;
    }

    public Level getLevel() {
        return this.level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

}
