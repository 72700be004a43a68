/*
 * Writes named fields: each call takes an AnnotatedKey and a value, and returns a FieldWriter so
 * calls can chain.
 */
package com.brilalix.sail.serial;

import java.io.IOException;

public interface FieldWriter {
    FieldWriter write(AnnotatedKey annotatedKey, Object value) throws IOException;

    FieldWriter writeLong(AnnotatedKey annotatedKey, long value) throws IOException;

    FieldWriter writeInt(AnnotatedKey annotatedKey, int value) throws IOException;
}
