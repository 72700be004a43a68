package com.brilalix.sail.blur;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.renderscript.Toolkit;

/**
 * Fallback blur for BlurDialogFragment when the platform has no cross-window blur: on resume it
 * draws the activity's window into a bitmap shrunk by the downsample factor, blurs it and lays it
 * over the activity's content (below the toolbar, if one is set); dismiss removes it.
 */
public class BlurHelper {
    private static final int BLUR_RADIUS = 8;
    private static final int DIM_COLOR = 0x66000000;

    private Activity activity;
    private Toolbar toolbar;
    private int downsampleFactor = 4;
    private float scaleFactor = 1.2f;
    private boolean blurDownsampled;
    private boolean dimEnabled;
    private boolean transparentBlur;
    private ImageView overlay;

    public BlurHelper(Activity activity) {
        this.activity = activity;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void detach() {
        this.activity = null;
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void setDownsampleFactor(int downsampleFactor) {
        this.downsampleFactor = downsampleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public void setBlurDownsampled(boolean blurDownsampled) {
        this.blurDownsampled = blurDownsampled;
    }

    public void setDimEnabled(boolean dimEnabled) {
        this.dimEnabled = dimEnabled;
    }

    public void setTransparentBlur(boolean transparentBlur) {
        this.transparentBlur = transparentBlur;
    }

    /** A retained fragment keeps its overlay across a resume; otherwise it is drawn again. */
    public void resume(boolean retainInstance) {
        if (activity == null || (retainInstance && overlay != null)) {
            return;
        }
        dismiss();
        View decor = activity.getWindow().getDecorView();
        int top = toolbar != null ? toolbar.getBottom() : 0;
        int width = decor.getWidth();
        int height = decor.getHeight() - top;
        if (width <= 0 || height <= 0) {
            return;
        }
        int factor = blurDownsampled ? downsampleFactor : 1;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (width / (factor * scaleFactor))),
                Math.max(1, (int) (height / (factor * scaleFactor))), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(bitmap.getWidth() / (float) width, bitmap.getHeight() / (float) height);
        canvas.translate(0, -top);
        if (!transparentBlur) {
            canvas.drawColor(Color.WHITE);
        }
        decor.draw(canvas);
        overlay = new ImageView(activity);
        overlay.setScaleType(ImageView.ScaleType.FIT_XY);
        overlay.setImageBitmap(Toolkit.INSTANCE.blur(bitmap, BLUR_RADIUS));
        if (dimEnabled) {
            overlay.setColorFilter(DIM_COLOR);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.topMargin = top;
        ((ViewGroup) decor).addView(overlay, params);
    }

    public void dismiss() {
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }
}
