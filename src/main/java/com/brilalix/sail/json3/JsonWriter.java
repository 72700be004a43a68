/*
 * Abstract base with no members of its own, closeable through its interfaces.
 */
package com.brilalix.sail.json3;

import java.io.Closeable;

public abstract class JsonWriter implements Closeable, AutoCloseable {
}
