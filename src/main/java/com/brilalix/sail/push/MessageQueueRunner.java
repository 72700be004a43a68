/*
 * Drains a MessengerConnection's pending queue on the registry executor. Under the connection
 * lock, each pass stops once the connection is no longer bound, and unbinds if idle when the queue
 * is empty. Otherwise it moves the head request into activeRequests under its id and schedules a
 * 30-second RequestTimeoutRunnable. The send happens outside the lock: the Message carries type as
 * what, id as arg1, the reply Messenger as replyTo, and a bundle with the boolean-result flag,
 * package name and request data.
 */
package com.brilalix.sail.push;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import strings.StringDecoder;

public final class MessageQueueRunner implements Runnable {

    public final MessengerConnection connection;

    public MessageQueueRunner(MessengerConnection messengerConnection) {
        this.connection = messengerConnection;
    }

    @Override
    public final void run() {
        while (true) {
            MessengerConnection messengerConnection = this.connection;
            MessengerRequest request;
            synchronized (messengerConnection) {
                // The state is rechecked on every pass, so a failed send, which moves state to 4,
                // ends the loop on the next iteration.
                if (messengerConnection.state != 2) {
                    return;
                } else if (messengerConnection.pendingRequests.isEmpty()) {
                    // unbindIfIdle also requires activeRequests to be empty, so a drained queue
                    // with replies still outstanding keeps the binding.
                    messengerConnection.unbindIfIdle();
                    return;
                } else {
                    request = (MessengerRequest) messengerConnection.pendingRequests.poll();
                    messengerConnection.activeRequests.put(request.requestId, request);
                    CloudClientRegistry.getExecutor(messengerConnection.manager).schedule(new RequestTimeoutRunnable(messengerConnection, request), 30, TimeUnit.SECONDS);
                }
            }
            if (Log.isLoggable(StringDecoder.decode(10898), Log.DEBUG)) {
                Log.d(StringDecoder.decode(10900), StringDecoder.decode(10899).concat(String.valueOf(request)));
            }
            Messenger messenger = messengerConnection.replyMessenger;
            int type = request.type;
            CloudClientRegistry cloudClientRegistry = messengerConnection.manager;
            int requestId = request.requestId;
            Context context = CloudClientRegistry.getContext(cloudClientRegistry);
            Message obtain = Message.obtain();
            obtain.what = type;
            obtain.arg1 = requestId;
            obtain.replyTo = messenger;
            Bundle bundle = new Bundle();
            boolean isBooleanResult = request.isBooleanResult();
            String key = StringDecoder.decode(10901);
            bundle.putBoolean(key, isBooleanResult);
            String packageName = context.getPackageName();
            key = StringDecoder.decode(10902);
            bundle.putString(key, packageName);
            Bundle data = request.data;
            key = StringDecoder.decode(10903);
            bundle.putBundle(key, data);
            obtain.setData(bundle);
            try {
                messengerConnection.transport.send(obtain);
            } catch (RemoteException e) {
                // A send failure closes the whole connection with code 2, which also fails this
                // request now sitting in activeRequests.
                messengerConnection.fail(2, e.getMessage());
            }
        }
    }
}
