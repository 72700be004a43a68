/*
 * Receives events through handleEvent; Event is an empty type that implementations fill in.
 */
package com.brilalix.sail.listener;

public interface Listener {

    void handleEvent(Event event);

    interface Event {

    }
}
