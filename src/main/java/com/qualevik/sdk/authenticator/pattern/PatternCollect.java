package com.qualevik.sdk.authenticator.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brilalix.sail.pattern.PatternParameters;
import com.brilalix.sail.pattern.PatternVerifier;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern pad. A stroke over the dots gives the pattern as their indices ("0".."8" in the
 * order touched); in AUTHENTICATE mode it is checked with the verifier, in ENROL mode it is handed
 * on as the new pattern.
 */
public class PatternCollect extends View {
    public enum Mode {
        AUTHENTICATE, ENROL
    }

    public enum Status {
        VERIFIED, NOT_VERIFIED, CANCELLED, TOO_SHORT
    }

    public interface Listener {
        void onReady();

        void onPatternResult(PatternEvent event);

        void onPatternSet(String pattern);

        void onRetryStateChanged(int retryCount, boolean enabled);
    }

    public static class PatternEvent {
        private final Mode mode;
        private final Status status;

        public PatternEvent(Mode mode, Status status) {
            this.mode = mode;
            this.status = status;
        }

        public Mode getMode() {
            return mode;
        }

        public Status getStatus() {
            return status;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> touched = new ArrayList<>();
    private PatternParameters parameters = new PatternParameters();
    private PatternVerifier verifier;
    private Listener listener;
    private Mode mode;
    private int failures;

    public PatternCollect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParameters(PatternParameters parameters) {
        this.parameters = parameters;
    }

    public void start(Mode mode, PatternVerifier verifier, PatternParameters parameters, Listener listener) {
        this.mode = mode;
        this.verifier = verifier;
        this.parameters = parameters;
        this.listener = listener;
        touched.clear();
        invalidate();
    }

    // The dot under a point, or -1
    private int dotAt(float x, float y) {
        int column = (int) (x * 3 / Math.max(1, getWidth()));
        int row = (int) (y * 3 / Math.max(1, getHeight()));
        return column < 0 || column > 2 || row < 0 || row > 2 ? -1 : row * 3 + column;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return false;
        }
        int dot = dotAt(event.getX(), event.getY());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touched.clear();
        }
        if (dot >= 0 && !touched.contains(dot)) {
            touched.add(dot);
            invalidate();
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            finish();
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            listener.onPatternResult(new PatternEvent(mode, Status.CANCELLED));
        }
        return true;
    }

    // Ends a stroke: checks or hands on the pattern drawn
    public void finish() {
        StringBuilder pattern = new StringBuilder();
        for (int dot : touched) {
            pattern.append(dot);
        }
        touched.clear();
        invalidate();
        if (pattern.length() < parameters.minLength) {
            listener.onPatternResult(new PatternEvent(mode, Status.TOO_SHORT));
        } else if (mode == Mode.ENROL) {
            listener.onPatternSet(pattern.toString());
        } else if (verifier.isPatternValid(pattern.toString())) {
            failures = 0;
            listener.onPatternResult(new PatternEvent(mode, Status.VERIFIED));
        } else {
            failures++;
            listener.onRetryStateChanged(failures, failures >= parameters.warnAfter);
            listener.onPatternResult(new PatternEvent(mode, Status.NOT_VERIFIED));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onReady();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        float radius = Math.min(cellWidth, cellHeight) / 8f;
        for (int i = 0; i < 9; i++) {
            paint.setAlpha(touched.contains(i) ? 255 : 96);
            canvas.drawCircle((i % 3 + 0.5f) * cellWidth, (i / 3 + 0.5f) * cellHeight, radius, paint);
        }
    }
}
