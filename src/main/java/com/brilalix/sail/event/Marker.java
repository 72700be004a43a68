/*
 * Declares no members, so implementing it adds only a type.
 */
package com.brilalix.sail.event;

public interface Marker {
}
