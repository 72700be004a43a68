package com.brilalix.sail.push;

/**
 * Has no effect if the reply already removed the request from the active map.
 */
public final class RequestTimeoutRunnable implements Runnable {

    public final MessengerConnection connection;
    public final Request2 request;

    public RequestTimeoutRunnable(MessengerConnection messengerConnection, Request2 request2) {
        this.connection = messengerConnection;
        this.request = request2;
    }

    @Override
    public final void run() {
        this.connection.onRequestTimeout(this.request.requestId);
    }
}
