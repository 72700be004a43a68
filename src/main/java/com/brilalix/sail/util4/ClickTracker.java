package com.brilalix.sail.util4;

/**
 * The one debounce state that ClickUtils shares between all views: the last clicked view's hash
 * and the time of the last click that went through.
 */
public final class ClickTracker {
    public static final ClickTracker INSTANCE = new ClickTracker();

    private int lastViewHash;
    private long lastClickTime;

    public int getLastViewHash() {
        return lastViewHash;
    }

    public void setLastViewHash(int hash) {
        lastViewHash = hash;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    public void setLastClickTime(long time) {
        lastClickTime = time;
    }
}
