package com.brilalix.sail.accessibility;

import android.view.accessibility.AccessibilityEvent;

/** Fills an accessibility event with the text that describes the given item (a key). */
public interface AccessibilityEventListener {
    void onPopulate(AccessibilityEvent event, Object item);
}
