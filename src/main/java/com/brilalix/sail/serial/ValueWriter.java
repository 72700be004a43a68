/*
 * Writes one value to a java.io.Writer, and reports failures as IOException.
 */
package com.brilalix.sail.serial;

import java.io.IOException;
import java.io.Writer;

public interface ValueWriter {
    void write(Object value, Writer writer) throws IOException;
}
