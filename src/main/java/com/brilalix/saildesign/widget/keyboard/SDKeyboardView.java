/*
 * Draws one keyboard layout and turns touches into key presses. Touch events are copied into
 * messages for a KeyboardHandler on a background thread created at each attach. That handler posts
 * pressAt, releasePress or cancelPress back to the UI thread. When accessibility is active,
 * touches are refused and hover enter and exit drive the same methods. pressedKey links input and
 * drawing: pressAt sets it, release or cancel clears it, and drawing shows it pressed.
 */
package com.brilalix.saildesign.widget.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brilalix.sail.base.util.AccessibilityUtils;
import com.brilalix.sail.util3.LogUtils;
import com.brilalix.saildesign.widget.keyboard.KeyboardLayout.KeyboardRow;

import decoder.StringDecoder;

class SDKeyboardView extends View {
    /**
     * Must be set before any touch or hover reaches pressAt; onDraw and onMeasure tolerate null.
     */
    public KeyboardLayout layout;
    public  KeyboardRow.KeyboardKey pressedKey;
    public Paint paint;
    public float touchX;
    public float touchY;
    public KeyPressListener listener;

    /**
     * Created in onAttachedToWindow, so touches are forwarded only once the view is attached.
     */
    public Handler handler;

    public SDKeyboardView(Context context) {
        this(context, (AttributeSet)null);
    }

    public SDKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SDKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public SDKeyboardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initPaint();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attached view gets its own looper thread, quit again when the view detaches.
        // KeyboardHandler sleeps on it and posts state changes back to the UI thread.
        HandlerThread thread = new HandlerThread(StringDecoder.decode(16469));
        thread.start();
        this.handler = new KeyboardHandler(this, thread.getLooper());
    }

    @Override
    public void onDetachedFromWindow() {
        // Quitting the looper ends the thread started on attach and drops any press messages still
        // queued.
        this.handler.getLooper().quit();
        super.onDetachedFromWindow();
    }

    /**
     * Draws each key by translating the canvas to its position and back, so drawables keep bounds
     * starting at 0,0. A key with a value draws text and skips its icon; the icon is drawn only
     * when value is null.
     */
    public final void drawKeys(Canvas canvas) {
        this.setBackground(this.layout.background);

        for(int r = 0; r < this.layout.rows.size(); ++r) {
            KeyboardRow row = this.layout.rows.get(r);

            for(int k = 0; k < row.keys.size(); ++k) {
                KeyboardRow.KeyboardKey keyInfo = row.keys.get(k);
                boolean pressed = this.pressedKey == keyInfo;
                Drawable bg = keyInfo.background;
                if (bg != null) {
                    if (pressed) {
                        bg.setState(new int[]{android.R.attr.state_pressed});
                    } else {
                        bg.setState(new int[0]);
                    }

                    Rect bounds = bg.getBounds();
                    // Bounds are reset only when the key size differs, so unchanged keys keep
                    // their bounds from frame to frame.
                    if (bounds.right != keyInfo.width || bounds.bottom != keyInfo.height) {
                        bg.setBounds(0, 0, (int)keyInfo.width, (int)keyInfo.height);
                    }

                    canvas.translate(keyInfo.positionX, keyInfo.positionY);
                    bg.draw(canvas);
                    canvas.translate(-keyInfo.positionX, -keyInfo.positionY);
                }

                if (keyInfo.value != null) {
                    this.paint.setTextSize(keyInfo.textSize);
                    int textX = keyInfo.textX(this.paint);
                    int textY = keyInfo.textY(this.paint);
                    // Text colour comes from the key's colour state list, with 0 as the fallback
                    // when no state matches.
                    int color = keyInfo.textColor.getColorForState(new int[0], 0);
                    if (pressed) {
                        color = keyInfo.textColor.getColorForState(new int[]{android.R.attr.state_pressed}, 0);
                    }

                    this.paint.setColor(color);
                    canvas.drawText(keyInfo.value, textX, textY, this.paint);
                } else if (keyInfo.icon != null){
                    Drawable icon = keyInfo.icon;
                    if (pressed) {
                        icon.setState(new int[]{android.R.attr.state_pressed});
                    } else {
                        icon.setState(new int[0]);
                    }

                    // Non-positive icon sizes keep the drawable's existing bounds.
                    if (keyInfo.iconWidth > 0 && keyInfo.iconHeight > 0) {
                        icon.setBounds(0, 0, keyInfo.iconWidth, keyInfo.iconHeight);
                    }

                    // Centres the icon: a 120-wide key at x 200 with a 40-wide icon draws it at
                    // 200 + (120 - 40) / 2 = 240.
                    float ix = keyInfo.positionX + (keyInfo.width - keyInfo.iconWidth) / 2.0F;
                    float iy = keyInfo.positionY + (keyInfo.height - keyInfo.iconHeight) / 2.0F;
                    canvas.translate(ix, iy);
                    icon.draw(canvas);
                    canvas.translate(-ix, -iy);
                }
            }
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Ends a cancelled gesture: the listener is told so the popup closes, but no key is handled.
     */
    public final void cancelPress() {
        if (this.pressedKey != null && this.listener != null) {
            this.listener.onCancel();
        }

        this.pressedKey = null;
        this.touchX = 0.0F;
        this.touchY = 0.0F;
        this.invalidate();
    }

    /**
     * Picks the first key in layout order whose area holds the point; if none does, pressedKey
     * stays null and no listener is called.
     */
    public final void pressAt(MotionEvent event) {
        this.touchX = event.getX();
        this.touchY = event.getY();
        this.pressedKey = null;

        for(int i = 0; i < this.layout.keys.size(); ++i) {
            KeyboardRow.KeyboardKey key = this.layout.keys.get(i);
            if (key.contains(this.touchX, this.touchY)) {
                this.pressedKey = key;
                if (this.listener != null) {
                    this.listener.onKeyDown(key);
                }
                break;
            }
        }

        this.invalidate();
    }

    /**
     * onDismiss runs before onKeyUp so the popup is closed before the key is acted on.
     */
    public final void releasePress() {
        if (this.pressedKey != null && this.listener != null) {
            this.listener.onDismiss();
            this.listener.onKeyUp(this.pressedKey);
        }

        this.pressedKey = null;
        this.touchX = 0.0F;
        this.touchY = 0.0F;
        this.invalidate();
    }

    public void initPaint() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    public void setLayout(KeyboardLayout layout) {
        this.layout = layout;
        this.requestLayout();
    }

    public void setKeyPressListener(KeyPressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.layout != null) {
            this.drawKeys(canvas);
        }

    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        LogUtils.logWarn(StringDecoder.decode(16471), StringDecoder.decode(16470) + event.getAction());
        // with touch exploration on, hovering stands in for touching
        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                pressAt(event);
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                releasePress();
        }
        return true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.layout == null) {
            this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // A width change recomputes key geometry for the new width. The measured height is
            // then the layout's total height, truncated to int.
            if (width != this.layout.screenWidth) {
                this.layout.screenWidth = width;
                this.layout.loadLayout(this.getContext());
            }

            this.setMeasuredDimension(width, (int)this.layout.totalHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils.logInfo(StringDecoder.decode(16473), StringDecoder.decode(16472) + event.getAction());
        // Touches are declined while accessibility is active; input then arrives through
        // onHoverEvent.
        if(AccessibilityUtils.isAccessibilityActive(getContext())){
            return false;
        }else {
            // MotionEvent.obtain copies the event, so the background handler can still read it
            // after this dispatch returns and the framework recycles the original.
            Message message = new Message();
            // The action code becomes the message type KeyboardHandler switches on; actions such
            // as ACTION_MOVE have no case there and are ignored.
            message.what = event.getAction();
            message.obj = MotionEvent.obtain(event);
            this.handler.sendMessage(message);
            return true;
        }
    }

    public interface KeyPressListener {
        void onKeyDown(KeyboardRow.KeyboardKey key);

        void onCancel();

        void onKeyUp(KeyboardRow.KeyboardKey key);

        void onDismiss();
    }
}
