/*
 * Loads a Glide image URL through an OkHttp Call.Factory and hands the response body stream to
 * Glide. loadData builds the request from the GlideUrl's address and headers, then enqueues the
 * call with this object as the OkHttp callback. onResponse or onFailure then report the result to
 * Glide from OkHttp's thread. cleanup closes what onResponse opened, and cancel aborts the
 * in-flight call.
 */
package com.brilalix.sail.fetch;

import android.util.Log;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import okhttp3.Callback;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import strings.StringDecoder;

/**
 * 网络数据加载
 */
public class NetworkFetcher implements DataFetcher, Callback {
    public final Call.Factory callFactory;
    public final GlideUrl glideUrl;

    public InputStream stream;
    public DataCallback callback;
    /**
     * Volatile because cancel may run on a different thread from loadData, which assigns it.
     */
    public volatile Call call;
    public ResponseBody responseBody;

    public NetworkFetcher(Call.Factory callFactory, GlideUrl glideUrl) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
    }

    @Override
    public Class getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        if (responseBody != null) {
            responseBody.close();
        }
        callback = null;
    }


    @Override
    public void onFailure(Call call, IOException e) {
        if (Log.isLoggable(StringDecoder.decode(12824), Log.DEBUG)) {
            Log.d(StringDecoder.decode(12824), StringDecoder.decode(12825), e);
        }
        callback.onLoadFailed(e);
    }

    @Override
    public void cancel() {
        // Copied to a local so a concurrent reassignment cannot change the value between the null
        // check and the cancel.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public void loadData(Priority priority, final DataFetcher.DataCallback callback) {
        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        // Stored before enqueue because the response can arrive on another thread as soon as the
        // call is queued.
        this.callback = callback;
        call = callFactory.newCall(request);
        call.enqueue(this);
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void onResponse(Call call, Response response) {
        responseBody = response.body();
        if (response.isSuccessful()) {
            // The content length is passed on so the wrapping stream can check the bytes read
            // against it.
            long contentLength = Preconditions.checkNotNull(responseBody).contentLength();
            stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
            callback.onDataReady(stream);
        } else {
            // Non-2xx responses become an HttpException carrying the status message and code; the
            // body is still kept so cleanup closes it.
            callback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }
}
