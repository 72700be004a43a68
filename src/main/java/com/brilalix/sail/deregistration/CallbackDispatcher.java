/*
 * Delivers deregistration results on the thread that called init. init wraps a callback in a
 * Handler, and postComplete or postError queue messages that CallbackMessageHandler turns into the
 * matching callback method. One shared instance holds the handler, so each init replaces the
 * previous target callback.
 */
package com.brilalix.sail.deregistration;

import android.os.Handler;
import android.os.Message;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;

/**
 * Wrapper class to deliver deregistration callbacks through a Handler
 *
 */
public class CallbackDispatcher {

    public static CallbackDispatcher INSTANCE = new CallbackDispatcher();

    public static CallbackDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * This stays null until init runs, and while it is null the post methods drop results without
     * notice.
     */
    public Handler handler;

    public void init(final IUafDeregistrationCallback callback) {
        // Handler(Callback) binds to the calling thread's Looper, so init must run on a thread
        // that has one, and callbacks are later delivered there.
        handler = new Handler(new CallbackMessageHandler(callback));
    }

    public void postComplete() {
        if (handler != null) {
            handler.obtainMessage(CallbackDispatcher.MESSAGE_COMPLETE).sendToTarget();
        }
    }

    public void postError(final Error error) {
        if (handler != null) {
            handler.obtainMessage(CallbackDispatcher.MESSAGE_ERROR, error).sendToTarget();
        }
    }

    private static final int MESSAGE_COMPLETE = 0;
    private static final int MESSAGE_ERROR = 1;

    public class CallbackMessageHandler implements Handler.Callback {
        public IUafDeregistrationCallback callback;

        public CallbackMessageHandler(final IUafDeregistrationCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Unrecognized codes return false, which leaves them unhandled.
            switch (msg.what) {
                case MESSAGE_COMPLETE : {
                    callback.onUafDeregistrationComplete();
                    return true;
                }
                case MESSAGE_ERROR : {
                    callback.onUafDeregistrationFailed(((Error)msg.obj).getCode(), ((Error)msg.obj).getMessage());
                    return true;
                }
            }
            return false;
        }
    }
}
