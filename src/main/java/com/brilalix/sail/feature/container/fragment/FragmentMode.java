/*
 * Immutable pair of a host activity and an int container id, both fixed at construction and read
 * back by SailFragmentManager through the getters.
 */
package com.brilalix.sail.feature.container.fragment;

import androidx.fragment.app.FragmentActivity;

public class FragmentMode {
    private final FragmentActivity activity;
    private final int containerId;

    public FragmentMode(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public int getContainerId() {
        return containerId;
    }
}
