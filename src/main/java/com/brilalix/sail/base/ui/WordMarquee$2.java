package com.brilalix.sail.base.ui;

import android.view.View;

/**
 * Entry view maker for VerticalMarquee; keeps the color given at construction.
 */
class WordMarquee$2 implements VerticalMarquee.OnViewMakeListener {
    WordMarquee this$0;
    final int val$initColor;

    public WordMarquee$2(WordMarquee marquee, int initColor) {
        val$initColor = initColor;
    }

    @Override
    public View makeInitView() {
        throw null;
    }
}
