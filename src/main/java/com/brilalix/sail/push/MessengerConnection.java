/*
 * Manages one binding to a remote messaging service and the requests sent over it. sendRequest
 * queues a request and, when idle, binds and arms a 30-second connect timeout. Once bound,
 * MessageQueueRunner moves requests from pendingRequests to activeRequests as it sends them.
 * Replies and per-request timeouts remove entries, and the binding is released once both
 * collections are empty. fail closes the connection and fails every outstanding request with a zzt
 * error. State and both collections are changed only while holding this object's monitor.
 */
package com.brilalix.sail.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.cloudmessaging.zzt;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import com.brilalix.sail.connection.ConnectionManager;
import com.brilalix.sail.recorder.LooperHandler;
import com.brilalix.sail.util.StateChecks;

import strings.StringDecoder;

public final class MessengerConnection implements ServiceConnection {

    /**
     * FIFO of requests waiting to be sent. sendRequest adds to it in states 0 to 2, and
     * MessageQueueRunner or a failure empties it.
     */
    public final Queue pendingRequests;
    public final CloudClientRegistry manager;
    /**
     * Null until BinderConnectRunnable accepts the binder, so nothing sends before state 2.
     */
    public ServiceTransport transport;
    /**
     * In-flight requests keyed by requestId, which replies are matched against through arg1. A
     * duplicate id overwrites the earlier entry.
     */
    public final SparseArray activeRequests;
    /**
     * Given to the service as replyTo; its handler runs ReplyCallback on the main looper.
     */
    public final Messenger replyMessenger;

    // 0 = idle, 1 = binding, 2 = bound, 3 = unbinding, 4 = closed
    public int state = 0;

    public MessengerConnection(CloudClientRegistry registry, ClientConfig config) {
        this.manager = registry;
        this.replyMessenger = new Messenger(new LooperHandler(Looper.getMainLooper(), new ReplyCallback(this)));
        this.pendingRequests = new ArrayDeque();
        this.activeRequests = new SparseArray();
    }

    public final synchronized void fail(int errorCode, String message) {
        failWithCause(errorCode, message, null);
    }

    /**
     * In state 0 this throws IllegalStateException. From binding or bound it closes (state 4),
     * unbinds, and fails every pending and active request with a zzt built from the code, message
     * and cause. From unbinding it only marks the connection closed, and once closed it does
     * nothing.
     */
    public final synchronized void failWithCause(int i, String str, Throwable th) {
        if (Log.isLoggable(StringDecoder.decode(10752), Log.DEBUG)) {
            Log.d(StringDecoder.decode(10754), StringDecoder.decode(10753).concat(String.valueOf(str)));
        }
        int current = this.state;
        Iterator it;
        if (current == 0) {
            throw new IllegalStateException();
        } else if (current == 1 || current == 2) {
            if (Log.isLoggable(StringDecoder.decode(10755), Log.VERBOSE)) {
                Log.v(StringDecoder.decode(10756), StringDecoder.decode(10757));
            }
            this.state = 4;
            CloudClientRegistry registry = this.manager;
            ConnectionManager.getInstance().unbindService(CloudClientRegistry.getContext(registry), this);
            zzt error = new zzt(i, str, th);
            it = this.pendingRequests.iterator();
            while (it.hasNext()) {
                ((MessengerRequest) it.next()).fail(error);
            }
            this.pendingRequests.clear();
            // Reuses i as the loop index; the error code was already captured in the zzt above.
            for (i = 0; i < this.activeRequests.size(); i++) {
                ((MessengerRequest) this.activeRequests.valueAt(i)).fail(error);
            }
            this.activeRequests.clear();
        } else if (current == 3) {
            this.state = 4;
        }
    }

    public final void startSending() {
        CloudClientRegistry.getExecutor(this.manager).execute(new MessageQueueRunner(this));
    }

    /**
     * Fired by the timer from sendRequest. It acts only while still binding, so a connection that
     * is already bound or closed ignores it.
     */
    public final synchronized void onConnectTimeout() {
        if (this.state == 1) {
            fail(1, StringDecoder.decode(10758));
        }
    }

    /**
     * If a reply or a failure already removed the id, the lookup returns null and nothing happens.
     * Otherwise the request fails with code 3 and the connection may unbind.
     */
    public final synchronized void onRequestTimeout(int requestId) {
        MessengerRequest request = (MessengerRequest) this.activeRequests.get(requestId);
        if (request != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecoder.decode(10759));
            stringBuilder.append(requestId);
            Log.w(StringDecoder.decode(10760), stringBuilder.toString());
            this.activeRequests.remove(requestId);
            request.fail(new zzt(3, StringDecoder.decode(10761), null));
            unbindIfIdle();
        }
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        if (Log.isLoggable(StringDecoder.decode(10772), Log.VERBOSE)) {
            Log.v(StringDecoder.decode(10772), StringDecoder.decode(10773));
        }
        // The binder is handled on the executor rather than in this callback, where
        // BinderConnectRunnable takes the lock.
        CloudClientRegistry.getExecutor(this.manager).execute(new BinderConnectRunnable(this, iBinder));
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        if (Log.isLoggable(StringDecoder.decode(10774), Log.VERBOSE)) {
            Log.v(StringDecoder.decode(10774), StringDecoder.decode(10775));
        }
        CloudClientRegistry.getExecutor(this.manager).execute(new DisconnectRunnable(this));
    }

    /**
     * Unbinds only from the bound state with both collections empty. State 3 then makes later
     * sendRequest calls return false.
     */
    public final synchronized void unbindIfIdle() {
        if (this.state == 2 && this.pendingRequests.isEmpty() && this.activeRequests.size() == 0) {
            if (Log.isLoggable(StringDecoder.decode(10762), Log.VERBOSE)) {
                Log.v(StringDecoder.decode(10763), StringDecoder.decode(10764));
            }
            this.state = 3;
            CloudClientRegistry registry = this.manager;
            ConnectionManager.getInstance().unbindService(CloudClientRegistry.getContext(registry), this);
        }
    }

    /**
     * Returns false only in states 3 and 4; in states 0 to 2 the request is queued.
     */
    public final synchronized boolean sendRequest(MessengerRequest request) {
        int current = this.state;
        if (current == 0) {
            this.pendingRequests.add(request);
            StateChecks.checkState(this.state == 0);
            if (Log.isLoggable(StringDecoder.decode(10765), Log.VERBOSE)) {
                Log.v(StringDecoder.decode(10766), StringDecoder.decode(10767));
            }
            this.state = 1;
            Intent intent = new Intent(StringDecoder.decode(10768));
            intent.setPackage(StringDecoder.decode(10769));
            try {
                // A false result or a SecurityException fails the request just queued, yet true is still returned.
                if (!ConnectionManager.getInstance().bindService(CloudClientRegistry.getContext(this.manager), intent, this, Context.BIND_AUTO_CREATE)) {
                    fail(0, StringDecoder.decode(10770));
                    return true;
                }
            } catch (SecurityException e) {
                failWithCause(0, StringDecoder.decode(10771), e);
                return true;
            }
            // Connect timeout: after 30 seconds, onConnectTimeout fails the connection with code 1
            // if it is still binding.
            CloudClientRegistry.getExecutor(this.manager).schedule(new Runnable() {
                public final void run() {
                    MessengerConnection.this.onConnectTimeout();
                }
            }, 30, TimeUnit.SECONDS);
            return true;
        } else if (current == 1) {
            this.pendingRequests.add(request);
            return true;
        } else if (current != 2) {
            return false;
        } else {
            // Starts another drain; each runner polls under the lock, so two runners never take
            // the same request.
            this.pendingRequests.add(request);
            startSending();
            return true;
        }
    }
}
