/*
 * Declares a single method that returns an object's JSON text as a string.
 */
package com.brilalix.sail.json3;

public interface JsonText {
    String toJSONString();
}
