/*
 * Wraps a single Glide request so that callers pass only a view, a URL, a context and one drawable
 * resource.
 */
package com.brilalix.sail.util4;

import android.content.Context;
import android.widget.ImageView;

import com.brilalix.sail.jvm.Preconditions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import strings.StringDecoder;

public abstract class GlideLoader {
    /**
     * Shows placeholderResId while loading and again if the load fails, then applies options built
     * with the default disk cache strategy.
     */
    public static final void loadImage(ImageView imageView, String url, Context context, int placeholderResId) {
        Preconditions.checkNotNullParameter(imageView, StringDecoder.decode(6179));
        Preconditions.checkNotNullParameter(url, StringDecoder.decode(6180));
        Preconditions.checkNotNullParameter(context, StringDecoder.decode(6181));
        // AUTOMATIC lets Glide choose what to cache on disk based on the data source of each load.
        BaseRequestOptions<?> options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        // Checks the options object built just above before it is applied to the request.
        Preconditions.checkNotNullExpressionValue(options, StringDecoder.decode(6182));
        ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(url).placeholder(placeholderResId)).error(placeholderResId)).apply(options).into(imageView);
    }
}
