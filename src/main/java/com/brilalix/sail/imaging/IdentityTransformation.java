/*
 * No-op transformation: transform hands back the same resource whatever size is requested, and
 * updateDigest adds no bytes to the digest.
 */
package com.brilalix.sail.imaging;

import android.content.Context;

import com.brilalix.sail.transform.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public final class IdentityTransformation implements Transformation {
    public static final Transformation IDENTITY = new IdentityTransformation();

    /**
     * Casts the shared IDENTITY constant, which always holds an IdentityTransformation.
     */
    public static IdentityTransformation getInstance() {
        return (IdentityTransformation) IDENTITY;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
    }

    @Override
    public Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
        return resource;
    }
}
