/*
 * Routes every message it handles to the static MessageDispatcher.handleIncoming together with the
 * dispatcher it was built with. The Looper is passed to the LooperHandler base.
 */
package com.brilalix.sail.push;

import android.os.Looper;
import android.os.Message;

import com.brilalix.sail.recorder.LooperHandler;

public final class DispatchHandler extends LooperHandler {

    public final MessageDispatcher dispatcher;

    public DispatchHandler(MessageDispatcher messageDispatcher, Looper looper) {
        super(looper);
        this.dispatcher = messageDispatcher;
    }

    @Override
    public final void handleMessage(Message message) {
        MessageDispatcher.handleIncoming(this.dispatcher, message);
    }
}
