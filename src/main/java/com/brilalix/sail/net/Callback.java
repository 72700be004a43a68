package com.brilalix.sail.net;

/**
 * Single hook run by CallbackList.fire, with no arguments and no result.
 */
public interface Callback {
  void invoke();
}
