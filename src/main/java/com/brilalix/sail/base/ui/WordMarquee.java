/*
 * Groups listener classes that connect a word marquee to VerticalMarquee: a click listener, a view
 * maker holding an initial color, and a view changer. EntryViewChanger treats each view as a
 * TextView inside a FrameLayout. It pins that view to the left with wrap-content width and full
 * height, then reads a string and an int from the entry Bundle.
 */
package com.brilalix.sail.base.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import strings.StringDecoder;

public abstract class WordMarquee {

    static class MarqueeClickListener implements View.OnClickListener {
        WordMarquee marquee;

        public MarqueeClickListener(WordMarquee marquee) {
        }

        @Override
        public void onClick(final View v) {
        }
    }

    static class EntryViewMaker implements VerticalMarquee.OnViewMakeListener {
        WordMarquee marquee;
        /**
         * Color given to the maker at construction and fixed afterwards.
         */
        final int initColor;

        public EntryViewMaker(WordMarquee marquee, int initColor) {
            this.initColor = initColor;
        }

        @Override
        public View makeInitView() {
            throw null;
        }
    }

    static class EntryViewChanger implements VerticalMarquee.OnViewChangeListener {
        WordMarquee marquee;

        public EntryViewChanger(WordMarquee marquee) {
        }

        @Override
        public void onViewChange(final View view, final Bundle bundle, final boolean isNext) {
            // The view handed in must be a TextView, or this cast throws ClassCastException.
            final TextView tx = (TextView) view;
            // ViewSwitcher extends FrameLayout, so its children carry FrameLayout params; null
            // params skip the layout reset.
            final FrameLayout.LayoutParams rp = (FrameLayout.LayoutParams) tx.getLayoutParams();
            if (rp != null) {
                rp.gravity = Gravity.LEFT;
                rp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                rp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                tx.setLayoutParams(rp);
            }
            // Both reads supply defaults, so a missing key yields the decoded fallback string or
            // 0.
            bundle.getString(StringDecoder.decode(18973), StringDecoder.decode(18974));
            bundle.getInt(StringDecoder.decode(18975), 0);
            throw null;
        }
    }
}
