/*
 * Wraps a request body so the bytes it writes pass through a counting sink that reports progress
 * to an optional listener; content type and length come from the wrapped body.
 */
package com.brilalix.sail.exchange;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    public final RequestBody body;
    public final ProgressListener listener;

    public interface ProgressListener {
        void onProgress(long bytesWritten, long contentLength);
    }

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override public MediaType contentType() {
        return body.contentType();
    }

    @Override public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override public void writeTo(BufferedSink sink) throws IOException {
        // A new CountingSink is made for each writeTo call, so the count restarts at 0 whenever
        // the body is written again.
        BufferedSink countingSink = Okio.buffer(new CountingSink(sink));
        body.writeTo(countingSink);
        // Flushing pushes bytes still held in the buffer through the counting sink, so the final
        // progress report happens before writeTo returns.
        countingSink.flush();
    }

    public class CountingSink extends ForwardingSink {
        public long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
            if (listener != null) {
                listener.onProgress(bytesWritten, ProgressRequestBody.this.contentLength());
            }
        }
    }
}
