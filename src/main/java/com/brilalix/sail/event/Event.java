/*
 * Empty abstract base that every event passed to EventHandler.handle extends.
 */
package com.brilalix.sail.event;

public abstract class Event {
}
