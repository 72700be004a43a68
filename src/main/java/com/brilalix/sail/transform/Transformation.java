package com.brilalix.sail.transform;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

/**
 * Extends Key, so each transformation adds its settings to the digest and defines its own
 * equality.
 */
public interface Transformation extends Key {

    /**
     * 增强逻辑此处实现
     *
     * @param context   A context.
     * @param resource  The input {@link Resource}
     * @param outWidth  The ideal width for the output resource.
     * @param outHeight The ideal height for the output resource.
     * @return A new resource to replace the input {@link Resource}
     */
    Resource transform(Context context, Resource resource, int outWidth, int outHeight);
}
