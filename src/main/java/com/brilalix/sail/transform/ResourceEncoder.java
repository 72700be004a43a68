package com.brilalix.sail.transform;

import com.bumptech.glide.load.EncodeStrategy;

/**
 * An interface for writing data from a resource to some persistent data store (i.e. a local
 * file cache).
 */
//指定数据存储类型
public interface ResourceEncoder extends DiskEncoder {
    /**
     * Returns the {@link EncodeStrategy} that should be used to cache data from the
     * source {@link com.brilalix.sail.resource.Resource}.
     */
    EncodeStrategy getEncodeStrategy(Options options);
}
