package com.brilalix.sail.serial;

import java.io.IOException;

/**
 * Every method returns a FieldWriter so that calls can be chained.
 */
public interface FieldWriter {
    FieldWriter write(AnnotatedKey annotatedKey, Object obj) throws IOException;

    FieldWriter writeLong(AnnotatedKey annotatedKey, long j) throws IOException;

    FieldWriter writeInt(AnnotatedKey annotatedKey, int i) throws IOException;
}
