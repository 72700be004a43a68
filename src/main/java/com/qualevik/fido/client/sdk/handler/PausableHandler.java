package com.qualevik.fido.client.sdk.handler;

import android.os.Handler;
import android.os.Message;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Abstract implementation of Handler that supports pausing the processing of messages.
 */
public abstract class PausableHandler extends Handler {

    // Queue of messages that may need to be processed after a pause
    public Queue queue = new ConcurrentLinkedQueue();

    // Flag indicating whether the handler is paused or not
    public volatile boolean paused = false;



    /**
     * Pauses the processing of incoming messages
     */
    public synchronized void pause() {
        // While paused, handleMessage queues copies of messages instead of dispatching them.
        paused = true;
    }


    /**
     * Resumes the processing of incoming messages by first handling any messages in the queue
     */
    public synchronized void resume() {
        // The flag is cleared before draining so the re-sent messages are handled rather than
        // queued again.
        paused = false;
        while (!queue.isEmpty()) {
            // Queued messages are posted again rather than handled inline, so they keep their
            // order and are queued again if pause is called before they run.
            sendMessage((Message) queue.remove());
        }
    }


    /**
     * Handle incoming messages
     */
    @Override
    public void handleMessage(Message message) {

        synchronized (this) {
            if (paused) {
                // The copy is needed because the Looper recycles the original message once
                // handleMessage returns.
                queue.add(Message.obtain(message));
                return;
            }
        }
        internalHandleMessage(message);
    }


    /**
     * Implement this method to handle incoming messages
     */
    public abstract void internalHandleMessage(Message message);
}
