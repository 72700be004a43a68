/*
 * WebView whose back navigation, while intercept is true and the parent is a ViewGroup, works on
 * the parent's children instead of its own history. More than one child means back is possible,
 * and going back removes the last child.
 */
package com.brilalix.sail.feature.container.intercept.token;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.brilalix.sail.feature.container.SailWebView;

public class SailH5NetInterceptWebView extends SailWebView {

    private boolean intercept;

    public SailH5NetInterceptWebView(Context context) {
        super(context);
    }

    public SailH5NetInterceptWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canGoBack() {
        ViewParent parent = this.getParent();
        if (intercept && parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            // For example, a parent with three children gives true and one with a single child
            // gives false; a parent that is not a ViewGroup falls back to WebView history.
            return group.getChildCount() != 1;
        }
        return super.canGoBack();
    }

    @Override
    public void goBack() {
        ViewParent parent = this.getParent();
        if (intercept && parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            View view = group.getChildAt(group.getChildCount() - 1);
            group.removeView(view);

        } else {
            super.goBack();
        }
    }

}
