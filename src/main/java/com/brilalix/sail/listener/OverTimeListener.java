package com.brilalix.sail.listener;

/**
 * Told when an executor task runs longer than its configured threshold.
 */
public interface OverTimeListener {
}
