package com.brilalix.sail.widget;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable text span whose click is handled by onLinkClick.
 */
public abstract class LinkSpan extends ClickableSpan {
    @Override
    public void onClick(View widget) {
        onLinkClick(widget);
    }

    public abstract void onLinkClick(View widget);
}
