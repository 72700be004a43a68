/*
 * Runs on a background looper and turns queued touch actions into delayed press-state changes on
 * the keyboard view. A down action posts pressAt with the copied event straight away. Up and
 * cancel first sleep 50 ms and 200 ms on this thread, then post releasePress or cancelPress to the
 * view's thread. Messages run one after another here, so each sleep also delays later actions
 * while keeping their order, and the UI thread is not blocked.
 */
package com.brilalix.saildesign.widget.keyboard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import com.brilalix.sail.util3.LogUtils;

import decoder.StringDecoder;

public class KeyboardHandler extends Handler {
    public final SDKeyboardView keyboardView;

    public KeyboardHandler(SDKeyboardView keyboardView, Looper looper) {
        super(looper);
        this.keyboardView = keyboardView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MotionEvent.ACTION_DOWN:
                // Only a MotionEvent payload is pressed; pressAt then reads its coordinates on the
                // UI thread.
                if (msg.obj instanceof MotionEvent) {
                    MotionEvent event = (MotionEvent) msg.obj;
                    keyboardView.post(() -> keyboardView.pressAt(event));
                }
                break;
            case MotionEvent.ACTION_UP:
                // keep the pressed state visible briefly before releasing
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    // An interrupted sleep is only logged; the release is still posted.
                    LogUtils.logDebug(StringDecoder.decode(3790), StringDecoder.decode(3791) + e);
                }
                keyboardView.post(keyboardView::releasePress);
                break;
            case MotionEvent.ACTION_CANCEL:
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    LogUtils.logDebug(StringDecoder.decode(3790), StringDecoder.decode(3791) + e);
                }
                keyboardView.post(keyboardView::cancelPress);
                break;
        }
    }
}
