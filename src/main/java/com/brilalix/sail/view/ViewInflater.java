/*
 * Inflates a layout resource with the parent's context, checking the parent for null before
 * inflating and the result for null afterwards.
 */
package com.brilalix.sail.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilalix.sail.jvm.Preconditions;

import decoder.StringDecoder;

/**
 * Inflates a layout for the given parent without attaching it.
 */
public abstract class ViewInflater {

    public static final View inflate(ViewGroup parent, int layoutId) {
        Preconditions.checkNotNullParameter(parent, StringDecoder.decode(324));

        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, /* attachToRoot= */ false);
        Preconditions.checkNotNullExpressionValue(view, StringDecoder.decode(325));

        return view;
    }

}
