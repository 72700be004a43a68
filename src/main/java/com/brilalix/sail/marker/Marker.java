/*
 * Empty interface with no methods; it only tags the types that implement it.
 */
package com.brilalix.sail.marker;

public interface Marker {

}
