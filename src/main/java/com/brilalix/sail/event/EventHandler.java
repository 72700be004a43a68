package com.brilalix.sail.event;

/**
 * Handlers receive the base Event type and must check the concrete subclass themselves.
 */
public interface EventHandler {
    /**
     * Handle an event.
     */
    public void handle(Event event);
}
