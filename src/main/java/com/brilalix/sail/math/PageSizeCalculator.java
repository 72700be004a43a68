/*
 * Scales document pages to a viewport under a FitPolicy. The constructor runs calculate, which
 * fits the original and thumbnail sizes and derives widthScale and heightScale. calculatePageSize
 * then applies those same scales to any other page. HEIGHT fits to the viewport height, BOTH fits
 * inside both viewport bounds, and any other policy fits to the width. In each fit, the side that
 * is computed from the aspect ratio is floored to a whole number.
 */
package com.brilalix.sail.math;

import com.brilalix.sail.geometry.SizeF;
import com.sail.pdfium.util.Size;
import com.sail.pdfviewer.util.FitPolicy;

/**
 * For calculating each page's actual size based on user config.
 * This utility can decide each page's Width and height according to
 * FitPolicy.
 */
public class PageSizeCalculator {

    public final com.sail.pdfium.util.Size originalSize;
    public final com.sail.pdfium.util.Size thumbnailSize;
    /**
     * Not final, but the scales are derived only in calculate, so after changing it calculate must
     * run again before calculatePageSize.
     */
    public FitPolicy fitPolicy;
    public final Size viewportSize;
    /**
     * Set only by BOTH and the width-fit branch of calculate; HEIGHT leaves it at zero, and
     * HEIGHT's branch of calculatePageSize never reads it.
     */
    public float widthScale;
    public float heightScale;
    public SizeF fittedSize;
    public SizeF fittedThumbSize;

    public PageSizeCalculator(FitPolicy fitPolicy, com.sail.pdfium.util.Size originalSize, com.sail.pdfium.util.Size thumbnailSize,
                              Size viewportSize) {
        this.fitPolicy = fitPolicy;
        this.originalSize = originalSize;
        this.thumbnailSize = thumbnailSize;
        this.viewportSize = viewportSize;
        calculate();
    }

    public SizeF calculatePageSize(Size pageSize) {
        // A page with a zero or negative side gets a 0 by 0 size instead of a division by zero in
        // the fit helpers.
        if (pageSize.getWidth() > 0 && pageSize.getHeight() > 0) {
            switch (fitPolicy) {
                case HEIGHT:
                    return fitToHeight(pageSize, pageSize.getHeight() * heightScale);
                case BOTH:
                    return fitWithin(pageSize, pageSize.getWidth() * widthScale, pageSize.getHeight() * heightScale);
                default:
                    return fitToWidth(pageSize, pageSize.getWidth() * widthScale);
            }
        }
        return new SizeF(0f, 0f);
    }

    public final void calculate() {
        switch (fitPolicy) {
            case HEIGHT:
                fittedThumbSize = fitToHeight(thumbnailSize, viewportSize.getHeight());
                // fitToHeight keeps the height it is given, so this equals viewportHeight divided
                // by the thumbnail height.
                heightScale = fittedThumbSize.getHeight() / thumbnailSize.getHeight();

                fittedSize = fitToHeight(originalSize, originalSize.getHeight() * heightScale);
                break;
            case BOTH:
                final SizeF fittedSizeAtZoomOne = fitWithin(originalSize, viewportSize.getWidth(), viewportSize.getHeight());
                // The zoom is taken from the original page fitted inside the viewport, then reused
                // to size the thumbnail.
                final float zoomToFit = fittedSizeAtZoomOne.getWidth() / originalSize.getWidth();

                fittedThumbSize = fitWithin(thumbnailSize, thumbnailSize.getWidth() * zoomToFit, viewportSize.getHeight());
                final float zoomToFitThumb = fittedThumbSize.getHeight() / thumbnailSize.getHeight();
                heightScale = zoomToFitThumb;

                fittedSize = fitWithin(originalSize, viewportSize.getWidth(), originalSize.getHeight() * heightScale);
                // The width scale is re-derived from the final fitted size, because the height
                // limit may have narrowed it below the viewport width.
                widthScale = fittedSize.getWidth() / originalSize.getWidth();
                break;
            default:
                fittedSize = fitToWidth(originalSize, viewportSize.getWidth());
                widthScale = fittedSize.getWidth() / originalSize.getWidth();

                fittedThumbSize = fitToWidth(thumbnailSize, thumbnailSize.getWidth() * widthScale);
                break;
        }
    }

    public final SizeF fitToHeight(final Size sizeToFit, final float height) {
        float width = sizeToFit.getWidth();
        // Width is height divided by the height-to-width ratio: a 500 by 1000 size fitted to
        // height 400 gives floor(400 / 2) = 200.
        float actualWidth = (float) Math.floor(height / (sizeToFit.getHeight() / width));
        return new SizeF(actualWidth, height);
    }

    public final SizeF fitToWidth(final Size sizeToFit, final float viewportWidth) {
        final float ratio = (float) sizeToFit.getWidth() / sizeToFit.getHeight();
        // A 600 by 800 size at width 300 has ratio 0.75 and gets height floor(300 / 0.75) = 400.
        final float actualHeight = (float) Math.floor(viewportWidth / ratio);
        return new SizeF(viewportWidth, actualHeight);
    }

    public final SizeF fitWithin(final Size sizeToFit, final float maxWidth, final float maxHeight) {
        // Fit within max width and height keeping the same ratio
        final float ratio = (float) sizeToFit.getWidth() / sizeToFit.getHeight();
        float height = (float) Math.floor(maxWidth / ratio);

        float width;
        // When the width-driven height overflows, height is capped instead: 600 by 800 inside 300
        // by 300 gives height 300 and width floor(300 × 0.75) = 225.
        if (height > maxHeight) {
            height = maxHeight;
            width = (float) Math.floor(maxHeight * ratio);
        } else {
            width = maxWidth;
        }
        return new SizeF(width, height);
    }

    public SizeF getFittedSize() {
        return fittedSize;
    }

    public SizeF getFittedThumbSize() {
        return fittedThumbSize;
    }
}
