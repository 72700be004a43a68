package com.brilalix.sail.banner;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.brilalix.sail.shadow.ShadowStyle;
import com.brilalix.saildesign.widget.banner.indicator.SDCircleIndicator;
import com.brilalix.saildesign.widget.banner.indicator.SDDrawableIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerIndicatorTest {

    /** Records the circles an indicator draws: x, radius and colour of each. */
    private static final class CircleCanvas extends Canvas {
        final List<float[]> circles = new ArrayList<>();
        final List<Integer> colors = new ArrayList<>();

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            circles.add(new float[]{cx, radius});
            colors.add(paint.getColor());
        }
    }

    @Test
    public void circleIndicatorFollowsPagesAndSizesItself() {
        SDCircleIndicator indicator = new SDCircleIndicator(RuntimeEnvironment.getApplication());
        ShadowStyle style = indicator.getIndicatorConfig();
        indicator.onPageChanged(5, 0);
        indicator.onPageSelected(2);

        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        indicator.measure(spec, spec);
        assertEquals(4 * style.getStartColor() + style.getEndColor() + 4 * style.getCornerRadius(),
                indicator.getMeasuredWidth());
        assertEquals(Math.max(style.getStartColor(), style.getEndColor()), indicator.getMeasuredHeight());

        CircleCanvas canvas = new CircleCanvas();
        indicator.draw(canvas);
        assertEquals(5, canvas.circles.size());
        for (int i = 0; i < 5; i++) {
            boolean selected = i == 2;
            float[] circle = canvas.circles.get(i);
            assertEquals(selected ? style.getOuterColor() : style.getCenterColor(), (int) canvas.colors.get(i));
            assertEquals((selected ? style.getEndColor() : style.getStartColor()) / 2, (int) circle[1]);
        }
        // the circle after the selected one starts past its larger diameter
        assertEquals(2 * style.getStartColor() + style.getEndColor() + 3 * style.getCornerRadius()
                + style.getStartColor() / 2, canvas.circles.get(3)[0], 0.01f);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator.getIndicatorView().getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, params.gravity);
        assertEquals(style.getCorners().topLeft, params.leftMargin);
        assertEquals(style.getCorners().bottomRight, params.bottomMargin);
    }

    @Test
    public void singlePageDrawsNoIndicator() {
        SDCircleIndicator indicator = new SDCircleIndicator(RuntimeEnvironment.getApplication());
        indicator.onPageChanged(1, 0);
        int spec = View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY);
        indicator.measure(spec, spec);
        assertEquals(50, indicator.getMeasuredWidth());
        CircleCanvas canvas = new CircleCanvas();
        indicator.draw(canvas);
        assertEquals(0, canvas.circles.size());
    }

    @Test
    public void drawableIndicatorPlacesEachBitmapAfterTheOneBefore() {
        SDDrawableIndicator indicator = new SDDrawableIndicator(RuntimeEnvironment.getApplication());
        indicator.selectedBitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        indicator.normalBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        indicator.onPageChanged(3, 0);
        indicator.onPageSelected(0);
        List<Float> lefts = new ArrayList<>();
        indicator.draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                lefts.add(left);
            }
        });
        int gap = indicator.getIndicatorConfig().getCornerRadius();
        assertEquals(List.of(0f, 20f + gap, 30f + 2 * gap), lefts);
    }
}
