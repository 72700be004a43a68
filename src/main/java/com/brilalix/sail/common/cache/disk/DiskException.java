package com.brilalix.sail.common.cache.disk;

/**
 * A cache entry could not be read from or written to disk.
 */
public class DiskException extends Exception {
    public DiskException(String message, Throwable cause) {
        super(message, cause);
    }
}
