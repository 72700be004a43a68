/*
 * Image view that carries an image-request record and clears it when the view leaves the window.
 * Each time its drawable is replaced, it walks both the new and the previous drawable through a
 * recursive layer traversal. Callers store and read the record through setRequestInfo and
 * getRequestInfo.
 */
package com.brilalix.sail.base.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.brilalix.sail.common.imagecache.RequestInfo;

public class RecyclingImageView extends AppCompatImageView {

    /**
     * Request record attached by callers; it is null until set and becomes null again after each
     * detach.
     */
    private RequestInfo requestInfo = null;

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDetachedFromWindow() {

        // Dropped on detach, so getRequestInfo returns null for a view that has left the window
        // until a caller sets a record again.
        requestInfo = null;
        super.onDetachedFromWindow();
    }

    // Walks the layers of nested LayerDrawables; no other drawable type is touched
    private static void setDrawableRecycling(Drawable drawable, boolean recycle) {
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;

            int counter = layerDrawable.getNumberOfLayers();

            for (int i = 0; i < counter; ++i)
                setDrawableRecycling(layerDrawable.getDrawable(i), recycle);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {

        // The old drawable must be read before the superclass call replaces it; after that,
        // getDrawable would return the new one.
        Drawable preDrawable = getDrawable();
        super.setImageDrawable(drawable);
        // The new drawable is walked with true and the replaced one with false; either may be
        // null, and the instanceof check skips null.
        setDrawableRecycling(drawable, true);
        setDrawableRecycling(preDrawable, false);
    }

    public void setRequestInfo(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    public RequestInfo getRequestInfo() {
        return requestInfo;
    }
}
