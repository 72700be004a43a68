/*
 * Handles replies on the connection's reply Messenger. Under the connection lock it finds the
 * request by the reply's arg1, removes it from activeRequests and lets the connection unbind if
 * idle. It completes the request outside the lock: code 4 failure when the error flag is set,
 * otherwise handleResult.
 */
package com.brilalix.sail.push;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.cloudmessaging.zzt;

import strings.StringDecoder;

public final class ReplyCallback implements Handler.Callback {
    public final MessengerConnection connection;

    public ReplyCallback(MessengerConnection messengerConnection) {
        this.connection = messengerConnection;
    }

    @Override
    public final boolean handleMessage(Message message) {
        String tag = StringDecoder.decode(10886);
        int requestId = message.arg1;
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(StringDecoder.decode(10888), StringDecoder.decode(10887).concat(String.valueOf(requestId)));
        }
        MessengerConnection messengerConnection = this.connection;
        MessengerRequest request;
        synchronized (messengerConnection) {
            request = (MessengerRequest) messengerConnection.activeRequests.get(requestId);
            // A missing entry means the request already timed out or the connection failed, so a
            // late reply is dropped; returning true still marks the message handled.
            if (request == null) {
                Log.w(StringDecoder.decode(10889), StringDecoder.decode(10890).concat(String.valueOf(requestId)));
                return true;
            }
            messengerConnection.activeRequests.remove(requestId);
            messengerConnection.unbindIfIdle();
        }
        Bundle data = message.getData();
        if (data.getBoolean(StringDecoder.decode(10891), false)) {
            request.fail(new zzt(4, StringDecoder.decode(10892), null));
        } else {
            request.handleResult(data);
        }
        return true;
    }
}
