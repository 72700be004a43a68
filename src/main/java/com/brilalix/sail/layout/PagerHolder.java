/*
 * Bundles a ViewPager2, its RecyclerView and a d instance as final fields; canScroll returns that
 * instance's i() result unchanged.
 */
package com.brilalix.sail.layout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewpager2.widget.d;

public final class PagerHolder {

    public final ViewPager2 pager;
    public final d callback;
    public final RecyclerView recycler;

    public PagerHolder(ViewPager2 pager, d callback, RecyclerView recycler) {
        this.pager = pager;
        this.callback = callback;
        this.recycler = recycler;
    }

    public boolean canScroll() {
        return this.callback.i();
    }
}
