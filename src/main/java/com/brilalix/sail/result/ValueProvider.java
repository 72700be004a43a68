/*
 * Single-method supplier that returns an untyped Object when asked.
 */
package com.brilalix.sail.result;

public interface ValueProvider {

    Object get();
}
