/*
 * Chains several Transformations into one. transform feeds each step's output into the next step,
 * in the order given, and returns the last output. updateDigest, equals and hashCode all delegate
 * to the same ordered list, so two chains with equal steps in the same order match. Intermediate
 * resources are recycled once a later step replaces them, and the caller's input resource is never
 * recycled here.
 */
package com.brilalix.sail.transform;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;

import strings.StringDecoder;

/**
 * Applies multiple transformations one after another.
 */
public class MultiTransformation implements Transformation {
    public final Collection<Transformation> transformations;

    /**
     * Constructor for MultiTransformation taking an arbitrary number of transformation arguments.
     *
     * @param transformations A vararg list of transformation objects.
     */
    public MultiTransformation(Transformation... transformations) {
        // An empty argument list is rejected, so the chain always has at least one step and
        // transform always returns some step's output.
        if (transformations.length == 0) {
            throw new IllegalArgumentException(StringDecoder.decode(17362));
        }

        // The resulting list is fixed-size and keeps the argument order, which every other method
        // relies on.
        this.transformations = Arrays.asList(transformations);
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        // All steps write into the same digest one after another, so swapping two steps changes
        // the resulting hash.
        for (Transformation transformation : transformations) {
            transformation.updateDigest(messageDigest);
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Resource transform(Context context, Resource resource,
                                        int outWidth, int outHeight) {
        Resource previous = resource;

        for (Transformation transformation : transformations) {
            Resource transformed = transformation.transform(context, previous, outWidth, outHeight);
            // Recycle intermediate results that are neither the input nor the new output.
            if (previous != null && !previous.equals(resource) && !previous.equals(transformed)) {
                previous.recycle();
            }
            previous = transformed;
        }

        return previous;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MultiTransformation) {
            MultiTransformation other = (MultiTransformation) o;
            // List equality compares elements pairwise in order, so the same steps in a different
            // order are not equal.
            return transformations.equals(other.transformations);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return transformations.hashCode();
    }
}
