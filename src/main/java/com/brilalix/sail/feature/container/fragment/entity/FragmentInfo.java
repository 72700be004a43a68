/*
 * Stack entry that pairs a fragment with a flag, fixed at construction, telling whether that
 * fragment may be destroyed; SailFragmentManager reads the fragment from each entry.
 */
package com.brilalix.sail.feature.container.fragment.entity;

import androidx.fragment.app.Fragment;

public class FragmentInfo {
    Fragment fragment;
    boolean canDestroy; //是否可销毁

    public FragmentInfo(Fragment fragment, boolean canDestroy) {
        this.fragment = fragment;
        this.canDestroy = canDestroy;
    }

    public boolean canDestroy() {
        return canDestroy;
    }

    public Fragment getFragment() {
        return fragment;
    }

}
