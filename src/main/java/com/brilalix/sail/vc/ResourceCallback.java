/*
 * Declares callbacks for a finished load: success with the Glide resource and its data source, or
 * failure with a GlideException, plus access to the resource.
 */
package com.brilalix.sail.vc;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

/**
 * 资源回调接口。
 */
public interface ResourceCallback {
    void onResourceReady(Resource resource, DataSource dataSource, boolean isLoadedFromAlternateCacheKey);
    void onLoadFailed(GlideException e);

    /**
     * 获取资源。
     * @return 资源对象。
     */
    Object getResource();
}
