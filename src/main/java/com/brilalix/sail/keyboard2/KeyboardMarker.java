/*
 * Empty marker interface with no methods.
 */
package com.brilalix.sail.keyboard2;

public interface KeyboardMarker {}
