package com.brilalix.sail.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds callbacks and calls them all, in registration order, on fire.
 */
public class CallbackList {

  public final List listeners = Collections.synchronizedList(new ArrayList());

  public void fire() {
    for (Callback listener : new ArrayList<Callback>((List<Callback>) listeners)) {
      listener.invoke();
    }
  }

  /**
   * Duplicates are kept, so a callback registered twice runs twice.
   */
  public void register(Callback listener) {
    listeners.add(listener);
  }
}
