/*
 * Declares one method that writes an object's JSON text to an Appendable.
 */
package com.brilalix.sail.json3;

public interface JsonAppendable {
    void writeJSONString(Appendable appendable);
}
