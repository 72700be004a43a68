/*
 * Delivers the outcome of UAF initialisation to a callback through an Android Handler, so the
 * callback runs on the looper of the thread that called attachCallback. notifySuccess posts
 * message 0, and notifyFailure posts message 1 carrying the Error. InitMessageCallback turns these
 * into onUafInitialiseComplete or onUafInitialiseFailed.
 */
package com.brilalix.sail.initialise;

import android.os.Handler;
import android.os.Message;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;

public class UafInitHandler {
    public static UafInitHandler instance = new UafInitHandler();
    public Handler handler;

    public static UafInitHandler getInstance() {
        return instance;
    }

    public void attachCallback(IUafInitialiseCallback iUafInitialiseCallback) {
        // Each call replaces the handler, and a Handler built this way needs the calling thread to
        // have a Looper.
        this.handler = new Handler(new InitMessageCallback(iUafInitialiseCallback));
    }

    public void notifySuccess() {
        Handler handler2 = this.handler;
        // Before attachCallback has been called, the notification is silently dropped.
        if (handler2 != null) {
            handler2.obtainMessage(0).sendToTarget();
        }
    }

    public void notifyFailure(Error error) {
        Handler handler2 = this.handler;
        if (handler2 != null) {
            handler2.obtainMessage(1, error).sendToTarget();
        }
    }

    public class InitMessageCallback implements Handler.Callback {
        public IUafInitialiseCallback callback;

        public InitMessageCallback(IUafInitialiseCallback iUafInitialiseCallback) {
            this.callback = iUafInitialiseCallback;
        }

        @Override // android.os.Handler.Callback
        public boolean handleMessage(Message message) {
            int i = message.what;
            if (i == 0) {
                this.callback.onUafInitialiseComplete();
                return true;
            } else if (i != 1) {
                // Unknown message codes are left unhandled so the Handler can process them.
                return false;
            } else {
                this.callback.onUafInitialiseFailed(((Error) message.obj).getCode(), ((Error) message.obj).getMessage());
                return true;
            }
        }
    }
}
