/*
 * Relays registration outcomes to an external callback on the thread that owns a Handler.
 * setCallback wraps the callback in a Handler bound to the calling thread's Looper. notifySuccess
 * and notifyFailure post messages to that Handler, and CallbackHandler turns them back into
 * callback calls. setCallback must run before any notification, because with no handler both
 * notify methods drop the result.
 */
package com.brilalix.sail.registration;

import android.os.Handler;
import android.os.Message;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IExternalUafRegistrationCallback;

public class RegistrationCallbackDispatcher {
    public static RegistrationCallbackDispatcher INSTANCE = new RegistrationCallbackDispatcher();
    public Handler handler;

    public static RegistrationCallbackDispatcher getInstance() {
        return INSTANCE;
    }

    public void setCallback(IExternalUafRegistrationCallback callback) {
        // Each call replaces the handler, so later notifications reach only the newest callback,
        // while messages already queued still go to the handler they were posted to.
        this.handler = new Handler(new CallbackHandler(callback));
    }

    public void notifySuccess(String result) {
        if (handler != null) {
            handler.obtainMessage(
                    CallbackHandler.SUCCESS,
                    result
            ).sendToTarget();
        }
    }

    public void notifyFailure(Error error) {
        if (handler != null) {
            handler.obtainMessage(
                    CallbackHandler.ERROR,
                    error
            ).sendToTarget();
        }
    }

    public class CallbackHandler implements Handler.Callback {

        public static final int SUCCESS = 0;

        public static final int ERROR = 1;

        public IExternalUafRegistrationCallback callback;

        public CallbackHandler(IExternalUafRegistrationCallback callback) {
            this.callback = callback;
        }

        /**
         * Callback interface for you to handle messages send to this Handler.
         *
         * @param msg A {@link Message Message} object
         * @return True if no further handling is desired
         */
        @Override
        public boolean handleMessage(Message msg) {
            // msg.what selects the callback method and fixes how msg.obj is cast: SUCCESS carries
            // a String and ERROR carries an Error.
            switch (msg.what) {
                case SUCCESS:
                    callback.onUafRegistrationComplete((String) msg.obj);
                    break;
                case ERROR:
                    callback.onUafRegistrationFailed((Error) msg.obj);
                    break;
                default:
                    // Returning false for an unknown code lets the Handler fall back to its own
                    // handleMessage.
                    return false;
            }
            return true;
        }
    }
}
