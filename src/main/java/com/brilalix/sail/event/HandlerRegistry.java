/*
 * Contract for registering an EventHandler against a raw event Class.
 */
package com.brilalix.sail.event;

public interface HandlerRegistry {
    void register(Class eventType, EventHandler eh);
}
