/*
 * Runs on the registry executor with the IBinder that onServiceConnected received. Under the
 * connection lock it builds a ServiceTransport, moves the connection to bound (state 2) and starts
 * sending. A null binder, or a descriptor the transport rejects, fails the connection with code 0
 * instead.
 */
package com.brilalix.sail.push;

import android.os.IBinder;
import android.os.RemoteException;

import strings.StringDecoder;

public final class BinderConnectRunnable implements Runnable {

    public final MessengerConnection connection;
    public final IBinder binder;

    public BinderConnectRunnable(MessengerConnection messengerConnection, IBinder iBinder) {
        this.connection = messengerConnection;
        this.binder = iBinder;
    }

    @Override
    public final void run() {
        MessengerConnection messengerConnection = this.connection;
        IBinder iBinder = this.binder;
        synchronized (messengerConnection) {
            if (iBinder != null) {
                try {
                    messengerConnection.transport = new ServiceTransport(iBinder);
                    messengerConnection.state = 2;
                    // startSending only schedules a MessageQueueRunner, so draining begins after
                    // this lock is released.
                    messengerConnection.startSending();
                } catch (RemoteException e) {
                    messengerConnection.fail(0, e.getMessage());
                }
            } else {
                messengerConnection.fail(0, StringDecoder.decode(10922));
            }
        }
    }
}
