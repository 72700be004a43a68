/*
 * Writes bare strings and booleans; each call returns the writer so calls can chain.
 */
package com.brilalix.sail.serial;

import java.io.IOException;

public interface ValueStreamWriter {
    ValueStreamWriter writeString(String value) throws IOException;

    ValueStreamWriter writeBoolean(boolean value) throws IOException;
}
