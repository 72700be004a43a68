/*
 * Single-method source that produces a value each time get is called.
 */
package com.brilalix.sail.util2;

public interface ValueSupplier {
    Object get();
}
