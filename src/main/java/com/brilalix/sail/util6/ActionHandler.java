/*
 * Base class for a single action that takes no arguments and runs through handle().
 */
package com.brilalix.sail.util6;

public abstract class ActionHandler {
    public abstract void handle();
}
