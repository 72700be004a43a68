package com.brilalix.sail.transform;

import java.io.File;

/**
 * An interface for writing data to some persistent data store (i.e. a local File cache).
 */
//允许写入本地文件缓存
public interface DiskEncoder {
    /**
     * Writes the given data to the given file.
     *
     * @param data    The data to write.
     * @param file    The File to write the data to.
     * @param options The set of options to apply when encoding.
     */
    boolean encode(Object data, File file, Options options);
}
