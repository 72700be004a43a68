package com.brilalix.sail.base.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import strings.StringDecoder;

class WordMarquee$3 implements VerticalMarquee.OnViewChangeListener {
    WordMarquee this$0;

    public WordMarquee$3(WordMarquee marquee) {
    }

    @Override
    public void onViewChange(final View view, final Bundle bundle, final boolean isNext) {
        // The casts require every marquee child to be a TextView whose layout params are
        // FrameLayout params.
        final TextView tx = (TextView) view;
        final FrameLayout.LayoutParams rp = (FrameLayout.LayoutParams) tx.getLayoutParams();
        if (rp != null) {
            // Gravity.LEFT, WRAP_CONTENT width and MATCH_PARENT height.
            rp.gravity = 3;
            rp.width = -2;
            rp.height = -1;
            tx.setLayoutParams(rp);
        }
        bundle.getString(StringDecoder.decode(18973), StringDecoder.decode(18974));
        bundle.getInt(StringDecoder.decode(18975), 0);
        throw null;
    }
}
