package com.brilalix.sail.common.cache.disk;

/**
 * A cache of byte entries kept in files, one file per key.
 */
public abstract class BaseFileCache {
    public abstract void init();

    public abstract void load() throws DiskException;

    public abstract byte[] read(String key) throws DiskException;

    public abstract void write(String key, byte[] data) throws DiskException;

    public abstract void delete(String key) throws DiskException;
}
