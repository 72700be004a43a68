/*
 * Callback interface with two notifications, each given a range's start and end.
 */
package com.brilalix.sail.callback2;

public interface RangeListener {

    void onRangeStart(int start, int end);

    void onRangeEnd(int start, int end);

}
