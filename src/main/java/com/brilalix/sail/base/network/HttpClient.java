package com.brilalix.sail.base.network;

import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.base.network.request.Method;
import com.brilalix.sail.base.network.request.Request;
import com.brilalix.sail.base.network.response.Response;
import com.brilalix.sail.callback.ResponseCallback;
import com.brilalix.sail.listener.DownloadListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's HTTP client (HttpURLConnection): requests run on its own threads and answer through
 * a callback. A download is written to a file under the app's cache dir.
 */
public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public void execute(Request request, DownloadListener listener) {
        executor.execute(() -> {
            Response response = download(request, listener);
            if (response.isSuccessful()) {
                listener.onSucceed(response);
            } else {
                listener.onFailed(response);
            }
        });
    }

    public void enqueue(Request request, ResponseCallback callback) {
        executor.execute(() -> {
            Response response = send(request);
            if (response.getException() != null && response.getCode() == 0) {
                callback.onFailed(response);
            } else {
                callback.onSucceed(response);
            }
        });
    }

    private HttpURLConnection open(Request request) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        con.setConnectTimeout(15000);
        con.setReadTimeout(30000);
        con.setRequestMethod(request.getMethod() == Method.POST ? "POST" : "GET");
        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                con.setRequestProperty(h.getKey(), h.getValue());
            }
        }
        if (request.getBody() != null) {
            con.setDoOutput(true);
            try (OutputStream out = con.getOutputStream()) {
                out.write(request.getBody());
            }
        }
        return con;
    }

    private Response send(Request request) {
        try {
            HttpURLConnection con = open(request);
            int code = con.getResponseCode();
            InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream is = in) {
                    copy(is, body, -1, null);
                }
            }
            return new Response(code, con.getResponseMessage(), headers(con), body.toByteArray(), null, null);
        } catch (IOException e) {
            return new Response(0, e.getMessage(), null, null, null, e);
        }
    }

    private Response download(Request request, DownloadListener listener) {
        try {
            HttpURLConnection con = open(request);
            int code = con.getResponseCode();
            if (code < 200 || code >= 300) {
                Response failed = new Response(code, con.getResponseMessage(), headers(con), null, null, null);
                con.disconnect();
                return failed;
            }
            long total = con.getContentLengthLong();
            listener.onStart(total);
            File dir = new File(AppContext.getContext().getCacheDir(), "sail_download");
            dir.mkdirs();
            File file = new File(dir, UUID.randomUUID().toString());
            try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                copy(in, out, total, listener);
            }
            return new Response(code, con.getResponseMessage(), headers(con), null, file, null);
        } catch (IOException e) {
            return new Response(0, e.getMessage(), null, null, null, e);
        }
    }

    private static Map<String, String> headers(HttpURLConnection con) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, List<String>> h : con.getHeaderFields().entrySet()) {
            if (h.getKey() != null && !h.getValue().isEmpty()) map.put(h.getKey(), h.getValue().get(0));
        }
        return map;
    }

    private static void copy(InputStream in, OutputStream out, long total, DownloadListener listener) throws IOException {
        byte[] buf = new byte[8192];
        long done = 0;
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            done += n;
            if (listener != null) listener.onProgress(total, done);
        }
    }
}
