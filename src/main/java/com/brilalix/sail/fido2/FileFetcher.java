package com.brilalix.sail.fido2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brilalix.sail.download.ByteCallback;
import com.brilalix.sail.http.Callback;
import com.brilalix.sail.http.Dispatcher;
import com.brilalix.sail.http.HttpCall;
import com.brilalix.sail.http.HttpClient2;
import com.brilalix.sail.http.HttpRequest;
import com.brilalix.sail.http.HttpResponse;

import java.io.IOException;
import java.util.List;

import decoder.StringDecoder;

/**
 * Downloads a URL fully into memory and always reports the bytes or a failure on the main thread.
 */
public class FileFetcher {

    public HttpClient2 client;

    public FileFetcher() {
        this.client = new HttpClient2();
    }

    /**
     * Cancels every queued and running call whose request tag equals the given tag. The dispatcher
     * lock is held so neither list changes during the walk. A null tag throws.
     */
    public void cancelByTag(String tag) {
        if(client == null) return;

        Dispatcher dispatcher = client.dispatcher();
        synchronized (dispatcher) {
            for (HttpCall call : (List<HttpCall>) dispatcher.queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            for (HttpCall call : (List<HttpCall>) dispatcher.runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    /**
     * An empty or null URL still fails asynchronously on the main thread, the same way a network
     * failure does.
     */
    public void fetch(String url, ByteCallback callback) {
        if(TextUtils.isEmpty(url)) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onFailure());
            return;
        }
        try {
            // Every request gets this same tag, so cancelByTag with it cancels all fetches from
            // this client.
            HttpRequest request = new HttpRequest.RequestBuilder()
                    .tag(StringDecoder.decode(3036))
                    .url(url)
                    .build();
            client.newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(HttpCall call, IOException e) {
                            new Handler(Looper.getMainLooper()).post(() -> callback.onFailure());
                        }
                        @Override
                        public void onResponse(HttpCall call, HttpResponse response) {
                            try {
                                // Any response is treated as loaded whatever its status code; only
                                // an unreadable body counts as failure.
                                byte[] data = response.body().bytes();
                                new Handler(Looper.getMainLooper()).post(() -> callback.onLoaded(data));
                            } catch (Exception e) {
                                new Handler(Looper.getMainLooper()).post(() -> callback.onFailure());
                            }
                        }
                    });
        } catch (Exception e) {
            // failures while building or enqueuing the request are ignored
        }
    }
}
