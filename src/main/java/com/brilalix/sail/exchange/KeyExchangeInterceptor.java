package com.brilalix.sail.exchange;

import com.brilalix.network.exception.ExChangeKeyException;
import com.brilalix.sail.util5.LogUtils;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import decoder.StringDecoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class KeyExchangeInterceptor implements Interceptor {

    /**
     * Unmarked requests pass through. With a key, the state header is added. With the bypass
     * marker, the request goes out without waiting. Otherwise the call blocks on a key exchange.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        LogUtils.logDebug(StringDecoder.decode(12810), StringDecoder.decode(12811), new Object[0]);
        Request request = chain.request();
        
        // Read marker values from headers
        String markerValue = request.header(StringDecoder.decode(12812));
        String bypassValue = request.header(StringDecoder.decode(12813));
        
        // Requests without the marker pass through unchanged
        if (!StringDecoder.decode(12814).equals(markerValue)) {
            return chain.proceed(request);
        }
        
        // Key already exists
        if (KeyExchangeManager.getInstance().getPublicKey() != null) {
            return chain.proceed(attachKeyParams(request));
        }
        
        // Second header also carries the marker: skip waiting
        if (StringDecoder.decode(12814).equals(bypassValue)) {
            return chain.proceed(request);
        }
        
        // Need to wait for key exchange
        return waitForKeyExchange(chain, request);
    }
    
    /**
     * Returns the request unchanged when state is null or empty. getState is read again for the
     * header, so the value can change between the check and its use.
     */
    public final Request attachKeyParams(Request originalRequest) {
        // Check if there is state data, if no state data, return original request
        if (KeyExchangeManager.getInstance().getState() == null || 
            KeyExchangeManager.getInstance().getState().isEmpty()) {
            return originalRequest;
        }
        
        Request.Builder builder = originalRequest.newBuilder();
        
        // Add the state as a header
        String state = KeyExchangeManager.getInstance().getState();
        return builder.header(StringDecoder.decode(12815), state).build();
    }
    
    public final Response waitForKeyExchange(Interceptor.Chain chain, Request request) {
        try {
            // The listener is registered before awaiting, so an error raised in between still
            // counts the latch down.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            AtomicReference<Object> resultReference = new AtomicReference<>();
            AtomicReference<Object> atomicReference = new AtomicReference<>();

            // Only onError counts the latch down. Without an error the wait ends after 30 seconds
            // with an IOException.
            KeyExchangeManager.getInstance().register(new KeyExchangeManager.ExchangeListener() {
                @Override
                public void onError(ExChangeKeyException error) {
                    atomicReference.set(error);
                    countDownLatch.countDown();
                }
            });
            
            try {
                // Wait for key exchange completion, with timeout 30 seconds
                boolean completed = countDownLatch.await(30, TimeUnit.SECONDS);
                if (!completed) {
                    throw new IOException(StringDecoder.decode(12816));
                }
                // A reported exchange error is rethrown as the same instance.
                if (atomicReference.get() != null) {
                    throw (ExChangeKeyException) atomicReference.get();
                }
                // Key exchange successful, continue request
                return chain.proceed(attachKeyParams(request));
            } catch (InterruptedException e) {
                // Restore interrupt status before turning the interrupt into an
                // ExChangeKeyException.
                Thread.currentThread().interrupt();
                throw new ExChangeKeyException(-1, StringDecoder.decode(12817) + e);
            }
        } catch (Throwable t) {
            // Lets checked exceptions escape without wrapping them.
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without wrapping them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
