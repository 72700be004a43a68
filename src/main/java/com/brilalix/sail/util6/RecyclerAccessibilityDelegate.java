/*
 * Accessibility delegate for a RecyclerView. It gives the list's own events a fixed decoded
 * description and removes the list's collection info.
 */
package com.brilalix.sail.util6;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import strings.StringDecoder;

public class RecyclerAccessibilityDelegate extends RecyclerViewAccessibilityDelegate {
    /**
     * Initializes an instance of this delegate for the specified host RecyclerView.
     */
    public RecyclerAccessibilityDelegate(@NonNull RecyclerView recyclerView) {
        super(recyclerView);
    }

    /**
     * Only events whose host is a RecyclerView are changed. Events from other hosts keep what the
     * superclass set.
     */
    @Override
    public void onInitializeAccessibilityEvent(@NonNull View host, @NonNull AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        if (host instanceof RecyclerView) {
            event.setContentDescription(StringDecoder.decode(11847));
        }
    }

    /**
     * Removing the collection info means that no row or column counts are reported for the list.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(@NonNull View host, @NonNull AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        if (host instanceof RecyclerView) {
            info.setCollectionInfo(null);
        }
    }


}
