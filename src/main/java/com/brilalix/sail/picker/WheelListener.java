package com.brilalix.sail.picker;

import com.brilalix.saildesign.widget.picker.wheelview.widget.SDWheelView;

/**
 * Scroll callbacks carry a distance, and the selection callbacks carry a position.
 */
public interface WheelListener {

  void onItemChanged(SDWheelView wheelView, int position);

  void onItemSelected(SDWheelView wheelView, int position);

  void onScrollChanged(SDWheelView wheelView, int scrollDistance);

  void onScrollStopped(SDWheelView wheelView);
}
