/*
 * Title bar layout that inflates a left button view, a right button view and a center view, then
 * keeps the center view symmetric. On attach it sets its top padding from ScreenHelper's
 * navigation-bar height for the hosting activity. On each layout it resizes the center view to the
 * bar width minus twice the wider side view, so the title stays centered.
 */
package com.brilalix.sail.base.ui.titlebar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brilalix.sail.SailResourceIds;
import com.brilalix.sail.base.ui.titlebar.view.CenterView;
import com.brilalix.sail.base.ui.titlebar.view.LeftButtonView;
import com.brilalix.sail.base.ui.titlebar.view.RightButtonView;
import com.brilalix.sail.feature.container.SailWebPage;
import com.brilalix.sail.util.ScreenHelper;

public class SailTitleBar extends LinearLayout {

    protected LeftButtonView leftButtonView;
    protected RightButtonView rightButtonView;
    protected SailWebPage webPage = null;
    protected Activity activity = null;
    protected CenterView centerView;

    public SailTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The context must be an Activity; any other context type makes this cast throw
        // ClassCastException.
        activity = (Activity) context;

        // Inflates into this view as root, so the lookups below search the freshly inflated
        // children.
        LayoutInflater.from(context).inflate(SailResourceIds.layout.titlebar_main, this);
        leftButtonView = (LeftButtonView) findViewById(SailResourceIds.id.leftButtonView);
        rightButtonView = (RightButtonView) findViewById(SailResourceIds.id.rightButtonView);
        centerView = (CenterView) findViewById(SailResourceIds.id.centerView);
    }

    public void setTitle(String title) {
        centerView.setTitle(title);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs on every attach and overwrites only the top padding; left, right and bottom padding
        // are kept.
        int padding = ScreenHelper.getInstance().getNavigationBarHeight(activity);

        setPadding(getPaddingLeft(), padding, getPaddingRight(), getPaddingBottom());
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int width = getMeasuredWidth();
        int viewWidth = 0;
        int viewReserveWidth = 0;
        int leftWidth = leftButtonView.getMeasuredWidth();
        int rightWidth = rightButtonView.getMeasuredWidth();

        if (centerView.getMeasuredWidth() < 0) {
            return;
        }
        // max width
        viewWidth = Math.max(leftWidth, rightWidth);
        // other view reserved width
        viewReserveWidth = viewWidth * 2;

        // available center width
        int centerWidth = width - viewReserveWidth;
        // For example, a 1080 px bar with sides of 150 and 200 reserves 400, leaving 680. If the
        // wider side exceeds half the bar, the result is clamped to 0.
        if (centerWidth < 0) {
            centerWidth = 0;
        }

        // Params are updated only when the width differs, because setLayoutParams requests another
        // layout, and an unconditional call would trigger a layout on every pass.
        if (centerView.getLayoutParams().width != centerWidth) {
            ViewGroup.LayoutParams p = centerView.getLayoutParams();
            p.width = centerWidth;
            centerView.setLayoutParams(p);
        }

    }
}
