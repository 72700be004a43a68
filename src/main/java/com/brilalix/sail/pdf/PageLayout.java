/*
 * Holds a page's size, its x and y offsets, its bounds rectangle and the page object passed in.
 * The constructor takes its arguments in the order width, height, offsetX, offsetY, bounds, page.
 */
package com.brilalix.sail.pdf;

import android.graphics.RectF;

public class PageLayout {
    public com.sail.pdfium.a.b page;
    public float pageWidth;
    public float pageHeight;
    public RectF bounds;
    public float offsetX;
    public float offsetY;

    public PageLayout(float pageWidth, float pageHeight, float offsetX, float offsetY, RectF bounds, com.sail.pdfium.a.b page) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.bounds = bounds;
        this.page = page;
    }

    public com.sail.pdfium.a.b getPage() {
        return page;
    }
}
