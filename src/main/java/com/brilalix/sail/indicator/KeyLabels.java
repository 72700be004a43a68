package com.brilalix.sail.indicator;

import com.brilalix.sail.shadow.ShadowStyle;

/**
 * A banner page indicator: told of page scrolls, selections and the page count, and holding its
 * style.
 */
public interface KeyLabels {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageScrollStateChanged(int state);

    void onPageSelected(int position);

    void onPageChanged(int currentItem, int itemCount);

    ShadowStyle getIndicatorConfig();
}
