/*
 * Abstract base with no members, closeable and flushable through its interfaces.
 */
package com.brilalix.sail.json3;

import java.io.Closeable;
import java.io.Flushable;

public abstract class JsonFlushWriter implements Closeable, Flushable, AutoCloseable {
}
