/*
 * Wraps File construction, existence and length calls in methods of its own. ThumbnailStreamOpener
 * takes an instance of this class through its constructor.
 */
package com.brilalix.sail.thumbnail;

import java.io.File;

/**
 * Thin wrapper around basic file operations.
 */
public class FileAccessor {
    public boolean exists(File file) {
        return file.exists();
    }

    public File toFile(String path) {
        return new File(path);
    }

    public long getLength(File file) {
        return file.length();
    }
}
