/*
 * Empty marker interface; implementing it adds no methods or behavior.
 */
package com.brilalix.sail.marker2;

public interface Marker {
}
