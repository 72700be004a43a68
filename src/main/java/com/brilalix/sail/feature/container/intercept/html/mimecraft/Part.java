package com.brilalix.sail.feature.container.intercept.html.mimecraft;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * One body of a request: its headers, and how its bytes are written.
 */
public interface Part {
    Map getHeaders();

    void writeBodyTo(OutputStream out) throws IOException;
}
