/*
 * Runs on the registry executor after the service disconnects and fails the connection with code
 * 2. Queued and active requests fail only if the connection was still binding or bound.
 */
package com.brilalix.sail.push;

import strings.StringDecoder;

public final class DisconnectRunnable implements Runnable {

    public final MessengerConnection connection;

    public DisconnectRunnable(MessengerConnection messengerConnection) {
        this.connection = messengerConnection;
    }

    @Override
    public final void run() {
        this.connection.fail(2, StringDecoder.decode(10825));
    }
}
