/*
 * Throws IllegalArgumentException with no message, whatever argument is passed.
 */
package com.brilalix.sail.source2;

public abstract class Asserts {

    public static void fail(Object message) {
        throw new IllegalArgumentException();
    }

}
