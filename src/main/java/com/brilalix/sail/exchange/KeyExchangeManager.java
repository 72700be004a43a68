/*
 * Runs key exchanges for waiting callers on one background thread and passes failures on to their
 * listeners. register queues a listener and, when it is the first in the queue, submits doExchange
 * to the single-thread executor. Each attempt clears the key state, generates a key pair and then
 * calls notifyFailure, which either retries or delivers onError to every queued listener. keyLock
 * guards keyPair, publicKey and state, and listenerLock guards the listener queue. Creating the
 * instance needs SailClientHolder to hold a context, because createClient throws for the enabled
 * config otherwise.
 */
package com.brilalix.sail.exchange;

import com.brilalix.network.config.VerificationType;
import com.brilalix.network.exception.ExChangeKeyException;
import com.brilalix.network.exception.NetErrorCode;
import com.brilalix.sail.verification.VerificationConfig;
import com.brilalix.sail.util5.LogUtils;
import com.brilalix.sail.security.KeyPairUtil;

import java.security.KeyPair;
import java.security.PublicKey;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import decoder.StringDecoder;

import okhttp3.OkHttpClient;

public class KeyExchangeManager {
    public final ConcurrentLinkedQueue<ExchangeListener> listeners =new ConcurrentLinkedQueue<>();
    public final byte[] listenerLock = new byte[0];
    public static volatile KeyExchangeManager instance;
    public KeyPair keyPair;
    public PublicKey publicKey;
    public final byte[] keyLock = new byte[0];
    /**
     * Counts consecutive failed attempts; notifyFailure sets it back to 0 once the listeners have
     * been told.
     */
    public int retryCount = 0;
    public String state = StringDecoder.decode(12830);

    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final OkHttpClient client;

    public KeyExchangeManager() {
        VerificationConfig verificationConfig =new VerificationConfig.Builder().verificationType(VerificationType.CUSTOM).enabled(true).build();
        this.client = SailClientHolder.getInstance().createClient(verificationConfig);
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first read see a fully
     * built instance, and the lock ensures only one instance is created.
     */
    public static KeyExchangeManager getInstance() {
        if (instance == null) {
            synchronized (KeyExchangeManager.class) {
                if (instance == null) {
                    instance = new KeyExchangeManager();
                }
            }
        }
        return instance;
    }
    public void reset() {
        synchronized (keyLock) {
            this.keyPair = null;
            this.publicKey = null;
            this.state = StringDecoder.decode(12831);
        }
    }
    public final void notifyFailure(ExChangeKeyException error) {
        // Example: the first two failures raise the count to 1 and 2 and resubmit doExchange. The
        // third raises it to 3, so every queued listener gets onError, the queue is emptied and
        // the count starts over at 0.
        if (++retryCount > 2) {
            synchronized (listenerLock) {
                for (ExchangeListener listener : listeners) {
                    listener.onError(error);
                }
                listeners.clear();
            }
            retryCount = 0;
        } else {
            executor.submit(() -> KeyExchangeManager.this.doExchange(), 100);
        }
    }
    public interface ExchangeListener {
        void onError(ExChangeKeyException error);
    }
    public void register(ExchangeListener listener) {
        synchronized (listenerLock) {
            listeners.add(listener);
            // Only the registration that leaves exactly one listener queued starts an exchange;
            // later ones join the queue and share that exchange's outcome.
            if (listeners.size() > 1) return;
        }
        executor.submit(() -> KeyExchangeManager.this.doExchange());
    }

    public final void generateKeyPair() {
        synchronized (keyLock) {
                keyPair = KeyPairUtil.generateKeyPair();
        }
    }
    public String getState() {
        return state;
    }


    public PublicKey getPublicKey() {

        synchronized (keyLock) {
            return publicKey;
        }

    }

    public final void doExchange() {
        LogUtils.logDebug(StringDecoder.decode(12833), StringDecoder.decode(12832), new Object[0]);
        // reset runs first so each attempt starts with no key pair, public key or state.
        reset();
        try {
            generateKeyPair();
        } catch (Exception e) {
            notifyFailure(new ExChangeKeyException(NetErrorCode.CREATE_AES_KEY_ERROR.getCode(), e.getMessage()));
            return;
        }
        LogUtils.logDebug(StringDecoder.decode(12833), StringDecoder.decode(12834), new Object[0]);
        SailClientHolder.getInstance().getDefaultConfig();
        // No exchange configuration is available, so the attempt is reported as failed
        notifyFailure(new ExChangeKeyException(NetErrorCode.EXCHANGHE_KEY_CONFIG_IS_NULL));
    }
}
