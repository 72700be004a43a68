package com.brilalix.saildesign.widget.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

/**
 * Holds the dialog view and bounds its size: the width between minWidth and maxWidth, the
 * height at most maxPercent of the screen (of the part above the keyboard when
 * checkKeyboardOverlay is on).
 */
public class SDDialogRootLayout extends FrameLayout {

    private final SDUIDialogView dialogView;
    private boolean checkKeyboardOverlay;
    private Integer minWidth;
    private Integer maxWidth;
    private float maxPercent;

    public SDDialogRootLayout(Context context, SDUIDialogView dialogView, FrameLayout.LayoutParams params) {
        super(context);
        this.dialogView = dialogView;
        addView(dialogView, params);
    }

    public SDUIDialogView getDialogView() {
        return dialogView;
    }

    public void setCheckKeyboardOverlay(boolean checkKeyboardOverlay) {
        this.checkKeyboardOverlay = checkKeyboardOverlay;
    }

    public void setMinWidth(Integer minWidth) {
        this.minWidth = minWidth;
    }

    public void setMaxWidth(Integer maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxPercent(float maxPercent) {
        this.maxPercent = maxPercent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (maxWidth != null && maxWidth > 0 && (width == 0 || width > maxWidth)) {
            width = maxWidth;
        }
        int height = getResources().getDisplayMetrics().heightPixels;
        if (checkKeyboardOverlay) {
            Rect visible = new Rect();
            getWindowVisibleDisplayFrame(visible);
            if (visible.height() > 0) {
                height = visible.height();
            }
        }
        if (maxPercent > 0) {
            height = (int) (height * maxPercent);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        if (minWidth != null && getMeasuredWidth() < minWidth) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(minWidth, getMeasuredWidth()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
    }
}
