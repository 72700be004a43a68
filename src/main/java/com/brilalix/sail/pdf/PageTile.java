/*
 * Holds one page region to draw: its page index, bounds, bitmap, visibility flag and rotation.
 * Rotation is the only field with a setter, though all fields are public.
 */
package com.brilalix.sail.pdf;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class PageTile {
    public int pageIndex;
    public RectF bounds;
    public Bitmap bitmap;
    public boolean visible;
    public int rotation;

    public PageTile(int pageIndex, Bitmap bitmap, RectF bounds, boolean visible, int rotation) {
        this.pageIndex = pageIndex;
        this.bitmap = bitmap;
        this.bounds = bounds;
        this.visible = visible;
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public RectF getBounds() {
        return bounds;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality uses the page index and the four bounds edges only. Bitmap, visibility and
        // rotation are ignored, so two tiles for page 2 with bounds (0,0,1,1) and rotations 0 and
        // 90 are equal. Edges compare with float ==, which needs an exact match.
        if (!(obj instanceof PageTile)) {
            return false;
        }
        PageTile temp = (PageTile) obj;
        return temp.getPageIndex() == pageIndex
                && temp.getBounds().left == bounds.left
                && temp.getBounds().right == bounds.right
                && temp.getBounds().top == bounds.top
                && temp.getBounds().bottom == bounds.bottom;
    }

    public void setRotation(int rot) {
        rotation = rot;
    }
}
