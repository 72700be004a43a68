package com.brilalix.sail.push;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.cloudmessaging.zzt;

import strings.StringDecoder;

/**
 * Main-looper callback that matches each reply to the active request whose id equals arg1.
 */
public final class ReplyCallback implements Handler.Callback {
    public final MessengerConnection connection;

    public ReplyCallback(MessengerConnection messengerConnection) {
        this.connection = messengerConnection;
    }

    @Override
    public final boolean handleMessage(Message message) {
        String tag = StringDecoder.decode(10886);
        int i = message.arg1;
        if (Log.isLoggable(tag, 3)) {
            Log.d(StringDecoder.decode(10888), StringDecoder.decode(10887).concat(String.valueOf(i)));
        }
        MessengerConnection messengerConnection = this.connection;
        Request2 request2;
        synchronized (messengerConnection) {
            request2 = (Request2) messengerConnection.activeRequests.get(i);
            // Ids no longer active, for example after a timeout, are logged and consumed.
            if (request2 == null) {
                Log.w(StringDecoder.decode(10889), StringDecoder.decode(10890).concat(String.valueOf(i)));
                return true;
            }
            messengerConnection.activeRequests.remove(i);
            // Removal and idle unbinding happen under the lock. Completing the request happens
            // after the lock is released.
            messengerConnection.unbindIfIdle();
        }
        Bundle data = message.getData();
        // A true flag fails the request with code 4 instead of passing the reply to handleResult.
        if (data.getBoolean(StringDecoder.decode(10891), false)) {
            request2.fail(new zzt(4, StringDecoder.decode(10892), null));
        } else {
            request2.handleResult(data);
        }
        return true;
    }
}
