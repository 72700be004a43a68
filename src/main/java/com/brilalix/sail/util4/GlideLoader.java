package com.brilalix.sail.util4;

import android.content.Context;
import android.widget.ImageView;

import com.brilalix.sail.cache.Key2;
import com.brilalix.sail.jvm.Preconditions;
import com.brilalix.sail.vc.BaseOptions;
import com.brilalix.sail.vc.Options;
import com.brilalix.sail.request.RequestBuilder;
import com.bumptech.glide.Glide;

import strings.StringDecoder;

public abstract class GlideLoader {
    /**
     * Shows placeholderResId while loading and again if the load fails, then applies options built
     * with Key2.DEFAULT.
     */
    public static final void loadImage(ImageView imageView, String url, Context context, int placeholderResId) {
        Preconditions.checkNotNullParameter(imageView, StringDecoder.decode(6179));
        Preconditions.checkNotNullParameter(url, StringDecoder.decode(6180));
        Preconditions.checkNotNullParameter(context, StringDecoder.decode(6181));
        BaseOptions options = new Options().withKey(Key2.DEFAULT);
        Preconditions.checkNotNullExpressionValue(options, StringDecoder.decode(6182));
        ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(url).placeholder(placeholderResId)).error(placeholderResId)).apply((Options) options).into(imageView);
    }
}
