/*
 * Single-method callback that receives one value and returns nothing.
 */
package com.brilalix.sail.util2;

public interface ValueConsumer {
    void accept(Object obj);
}
