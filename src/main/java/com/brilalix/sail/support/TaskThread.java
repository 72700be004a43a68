package com.brilalix.sail.support;

/**
 * The worker thread that refreshes an access token while page requests wait.
 */
public class TaskThread extends Thread {
    public TaskThread(Runnable task) {
        super(task, "sail-token");
    }
}
