/*
 * A single bind step with two untyped arguments; implementations must cast them and may throw
 * IOException.
 */
package com.brilalix.sail.serial;

import java.io.IOException;

public interface ValueBinder {
    void bind(Object context, Object binder) throws IOException;
}
