package com.brilalix.sail.exchange;

import com.brilalix.sail.gn.c;
import com.brilalix.sail.gn.d;
import com.brilalix.sail.gn.j;
import com.brilalix.sail.gn.s;
import com.brilalix.sail.wm.c0;
import com.brilalix.sail.wm.x;

public class ProgressRequestBody extends c0 {

    public final c0 body;
    public final ProgressListener listener;

    public interface ProgressListener {
        void onProgress(long bytesWritten, long contentLength);
    }

    public ProgressRequestBody(c0 body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override public x b() {
        return body.b();
    }

    @Override public long a() {
        return body.a();
    }

    /**
     * Every write is counted through the wrapper. The flush pushes buffered bytes through the
     * counting sink before returning.
     */
    @Override public void i(d sink) {
        d countingSink = s.a(new CountingSink(sink));
        body.i(countingSink);
        countingSink.flush();
    }

    public class CountingSink extends j {
        public long bytesWritten = 0;

        public CountingSink(com.brilalix.sail.gn.c0 delegate) {
            super(delegate);
        }

        /**
         * Counts only after the delegate write returns, so a write that throws is not reported.
         */
        @Override public void Y(c source, long byteCount) {
            super.Y(source, byteCount);
            bytesWritten += byteCount;
            if (listener != null) {
                listener.onProgress(bytesWritten, ProgressRequestBody.this.a());
            }
        }
    }
}
