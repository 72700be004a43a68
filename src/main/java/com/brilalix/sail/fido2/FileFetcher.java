/*
 * Downloads the bytes at a URL asynchronously through one OkHttp client and reports the result
 * through a ByteCallback. Every callback, success or failure, is posted to the Android main
 * thread. fetch gives each request the same decoded tag, so cancelByTag can find queued and
 * running calls by that tag and cancel them. An empty URL, a transport failure, an error while
 * reading the body, and an exception while building or enqueuing the request all end in onFailure.
 */
package com.brilalix.sail.fido2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brilalix.sail.callback.ByteCallback;

import java.io.IOException;

import decoder.StringDecoder;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileFetcher {

    /**
     * One client is shared by every fetch, so its dispatcher holds every call this class enqueues.
     * cancelByTag depends on that to find them.
     */
    public OkHttpClient client;

    public FileFetcher() {
        this.client = new OkHttpClient();
    }

    /**
     * Both the queued list and the running list are scanned, because a call moves from one to the
     * other when the dispatcher starts it. The match uses tag.equals, so the string passed in must
     * equal the tag that fetch set.
     */
    public void cancelByTag(String tag) {
        if(client == null) return;

        Dispatcher dispatcher = client.dispatcher();
        // The dispatcher's lock is held across both scans. OkHttp's dispatcher takes the same lock
        // when it moves a call from queued to running, so a call cannot slip between the two loops
        // and be missed.
        synchronized (dispatcher) {
            for (Call call : dispatcher.queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            for (Call call : dispatcher.runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    public void fetch(String url, ByteCallback callback) {
        // For an empty or null URL the failure is posted rather than called directly. The caller
        // then always gets the callback later on the main thread, just as with network outcomes.
        if(TextUtils.isEmpty(url)) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onFailure());
            return;
        }
        try {
            // Every request gets the same fixed tag, so calling cancelByTag with that string
            // cancels all outstanding fetches at once.
            Request request = new Request.Builder()
                    .tag(StringDecoder.decode(3036))
                    .url(url)
                    .build();
            // enqueue runs the call on OkHttp's worker threads, and its callbacks arrive there
            // too. That is why each outcome below is posted to the main looper.
            client.newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            new Handler(Looper.getMainLooper()).post(() -> callback.onFailure());
                        }
                        @Override
                        public void onResponse(Call call, Response response) {
                            try {
                                // The whole body is read into memory before it is handed on. An
                                // exception while reading goes to onFailure instead of onSuccess.
                                byte[] data = response.body().bytes();
                                new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(data));
                            } catch (Exception e) {
                                new Handler(Looper.getMainLooper()).post(() -> callback.onFailure());
                            }
                        }
                    });
        } catch (Exception e) {
            // failures while building or enqueuing the request are reported on the main thread
            new Handler(Looper.getMainLooper()).post(() -> callback.onFailure());
        }
    }
}
