/*
 * Holds a text span's offsets, id and text, plus the screen bounds that updateVirtualBounds fills
 * in and TextRangeHelper reads.
 */
package com.brilalix.sail.util6;

import android.graphics.Rect;

public class HighlightRange {
    public String text;
    public int id;
    public int start;
    public int end;
    /**
     * Null until setBounds is called.
     */
    public Rect bounds;

    public HighlightRange(String text, int id, int start, int end) {
        this.text = text;
        this.id = id;
        this.start = start;
        this.end = end;
    }

    public String getText() {
        return text;
    }

    public int getEnd() {
        return end;
    }

    public Rect getBounds() {
        return bounds;
    }

    public int getStart() {
        return start;
    }

    public int getId() {
        return id;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }
}
