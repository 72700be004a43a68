package com.telletro.boc.sotp.keyboardview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of password cells: one per expected character, each showing a dot (or the character when
 * showing is on) once it has been typed.
 */
public class FIOPswView extends View {
    public int pswCount = 6;
    public boolean showPsw;
    public String datas = "";
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FIOPswView(Context context) {
        this(context, null);
    }

    public FIOPswView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        linePaint.setColor(0xFF9E9E9E);
        textPaint.setColor(0xFF212121);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPswCount(int pswCount) {
        this.pswCount = pswCount;
        invalidate();
    }

    public void setShowPsw(boolean showPsw) {
        this.showPsw = showPsw;
        invalidate();
    }

    public void setDatas(String datas) {
        this.datas = datas == null ? "" : datas;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pswCount <= 0) {
            return;
        }
        float cell = (float) getWidth() / pswCount;
        float height = getHeight();
        textPaint.setTextSize(height / 2);
        for (int i = 0; i < pswCount; i++) {
            canvas.drawRect(i * cell + 1, 1, (i + 1) * cell - 1, height - 1, linePaint);
            if (i < datas.length()) {
                float x = i * cell + cell / 2;
                if (showPsw) {
                    canvas.drawText(String.valueOf(datas.charAt(i)), x, height * 0.65f, textPaint);
                } else {
                    canvas.drawCircle(x, height / 2, height / 8, textPaint);
                }
            }
        }
    }
}
