/*
 * Callback pair that reports the start and the end of an int range.
 */
package com.brilalix.sail.range;

public interface RangeListener {
    void onRangeStart(int start, int end);
    void onRangeEnd(int start, int end);
}
