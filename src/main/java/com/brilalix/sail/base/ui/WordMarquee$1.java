package com.brilalix.sail.base.ui;

import android.view.View;

/**
 * Click listener created with a WordMarquee as its outer instance.
 */
class WordMarquee$1 implements View.OnClickListener {
    WordMarquee this$0;

    public WordMarquee$1(WordMarquee marquee) {
    }

    @Override
    public void onClick(final View v) {
    }
}
