/*
 * Interface with no methods, implemented by WeakTaskHolder.
 */
package com.brilalix.sail.task;

public interface TaskHandle {}
