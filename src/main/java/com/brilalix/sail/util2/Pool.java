/*
 * Contract for reusing objects: acquire takes one out, and release puts one back and returns a
 * boolean result.
 */
package com.brilalix.sail.util2;

public interface Pool {
    Object acquire();

    boolean release(Object obj);
}
