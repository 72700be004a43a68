/*
 * Scheduled 30 seconds after a request is sent. It passes the request id to onRequestTimeout,
 * which ignores it if a reply or failure already removed that id.
 */
package com.brilalix.sail.push;

public final class RequestTimeoutRunnable implements Runnable {

    public final MessengerConnection connection;
    public final MessengerRequest request;

    public RequestTimeoutRunnable(MessengerConnection messengerConnection, MessengerRequest request) {
        this.connection = messengerConnection;
        this.request = request;
    }

    @Override
    public final void run() {
        this.connection.onRequestTimeout(this.request.requestId);
    }
}
