package com.brilalix.sail.network;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches files named by URLs the server hands out: into the activity's cache directory, on a
 * background thread, reporting start, the saved file or the failure.
 */
public class FileDownloader {
    public static final FileDownloader INSTANCE = new FileDownloader();
    private static final String FILE_PREFIX = "file://";

    public interface Callback {
        void onStart();

        void onSuccess(File file);

        void onError();
    }

    private final OkHttpClient client = new OkHttpClient();

    /** The URL without surrounding blanks and without a leading file:// marker. */
    public static String trimFilePrefix(String url) {
        if (url == null) return null;
        String trimmed = url.trim();
        return trimmed.startsWith(FILE_PREFIX) ? trimmed.substring(FILE_PREFIX.length()) : trimmed;
    }

    public void downloadFromUrl(Activity activity, String url, Callback callback) {
        callback.onStart();
        new Thread(() -> {
            String name = url == null ? "" : url.replaceAll("[?#].*$", "");
            name = name.substring(name.lastIndexOf('/') + 1);
            File file = new File(activity.getCacheDir(), name.isEmpty() ? "download" : name);
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    callback.onError();
                    return;
                }
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                callback.onSuccess(file);
            } catch (Exception e) {
                callback.onError();
            }
        }).start();
    }
}
