package com.brilalix.sail.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Turns a text form into bytes written to a stream.
 */
public interface Encoder {
    int encode(String data, OutputStream out) throws IOException;
}
