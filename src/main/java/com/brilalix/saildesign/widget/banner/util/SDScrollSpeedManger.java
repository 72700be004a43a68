/*
 * Replaces the layout manager inside a banner's ViewPager2 with this LinearLayoutManager, so that
 * programmatic smooth scrolls finish in the banner's configured scroll time. applyScrollSpeed
 * installs the new manager on the pager's RecyclerView. It then uses reflection to point the
 * ViewPager2 field named by StringDecoder.decode(2806), and the manager fields of two helper
 * objects, at the same instance. smoothScrollToPosition reads the banner back through getBanner on
 * every scroll.
 */
package com.brilalix.saildesign.widget.banner.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brilalix.saildesign.widget.banner.SDBanner;

import java.lang.reflect.Field;

import decoder.StringDecoder;

public class SDScrollSpeedManger extends LinearLayoutManager {

    /**
     * Read on every smooth scroll, so a later change to the banner's scroll time takes effect
     * without reinstalling the manager.
     */
    public SDBanner banner;

    public SDScrollSpeedManger(SDBanner banner, LinearLayoutManager layoutManager) {
        // Keeps the old manager's orientation; reverse layout is always false.
        super(banner.getContext(), layoutManager.getOrientation(), false);
        this.banner = banner;
    }

    public static SDBanner getBanner(SDScrollSpeedManger manager) {
        return manager.banner;
    }

    public static void applyScrollSpeed(SDBanner banner) {
        // Scroll times below 100 ms leave the pager's own layout manager in place.
        if (banner.getScrollTime() < 100) {
            return;
        }
        try {
            ViewPager2 viewPager2 = banner.getViewPager2();
            //反射调用
            RecyclerView recyclerView = (RecyclerView) viewPager2.getChildAt(0);
            //no over scroll
            recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
            // Requires the existing manager to be a LinearLayoutManager; any other type makes the
            // cast throw, and the catch below reports it.
            final SDScrollSpeedManger layoutManager = new SDScrollSpeedManger(banner, (LinearLayoutManager) recyclerView.getLayoutManager());
            //set LayoutManager
            recyclerView.setLayoutManager(layoutManager);
            //set LayoutManager
            Field managerField = ViewPager2.class.getDeclaredField(StringDecoder.decode(2806));
            managerField.setAccessible(true);
            managerField.set(viewPager2, layoutManager);
            String firstHolderName = StringDecoder.decode(2807);
            Field firstHolderField = ViewPager2.class.getDeclaredField(firstHolderName);
            firstHolderField.setAccessible(true);
            Object firstHolder = firstHolderField.get(viewPager2);
            // The holder is optional; when the field is null, only the pager field and the
            // RecyclerView are updated.
            if (firstHolder != null) {
                Class<?> firstHolderClass = firstHolder.getClass();
                String managerFieldName = StringDecoder.decode(2808);
                Field holderManagerField = firstHolderClass.getDeclaredField(managerFieldName);
                holderManagerField.setAccessible(true);
                holderManagerField.set(firstHolder, layoutManager);
            }

            String secondHolderName = StringDecoder.decode(2809);
            Field secondHolderField = ViewPager2.class.getDeclaredField(secondHolderName);
            secondHolderField.setAccessible(true);
            Object secondHolder = secondHolderField.get(viewPager2);
            if (secondHolder != null) {
                Class<?> secondHolderClass = secondHolder.getClass();
                // The same field name, decode(2808), is looked up on the second holder's own
                // class.
                String managerFieldName = StringDecoder.decode(2808);
                Field holderManagerField = secondHolderClass.getDeclaredField(managerFieldName);
                holderManagerField.setAccessible(true);
                holderManagerField.set(secondHolder, layoutManager);
            }
        } catch (Exception e) {
            // Any failure is only printed. Steps already completed, such as setLayoutManager, stay
            // in effect.
            e.printStackTrace();
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Only the deceleration time is overridden, and it returns the banner's scroll time for
        // any distance dx. With 800 ms, for example, the final approach to the target always lasts
        // 800 ms.
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateTimeForDeceleration(int dx) {
                return getBanner(SDScrollSpeedManger.this).getScrollTime();
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

}
