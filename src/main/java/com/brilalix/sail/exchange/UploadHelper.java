package com.brilalix.sail.exchange;

import android.text.TextUtils;

import com.brilalix.network.config.VerificationType;
import com.brilalix.sail.verification.VerificationConfig;
import com.brilalix.sail.download.DownloadListener;
import com.brilalix.sail.wm.b0;
import com.brilalix.sail.wm.c0;
import com.brilalix.sail.wm.d0;
import com.brilalix.sail.wm.e;
import com.brilalix.sail.wm.f;
import com.brilalix.sail.wm.x;
import com.brilalix.sail.wm.y;
import com.brilalix.sail.wm.z;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import decoder.StringDecoder;

public abstract class UploadHelper {
    /**
     * Verification is not enabled, so this client has no key-exchange interceptor and needs no
     * context.
     */
    public static final z client= SailClientHolder.getInstance().createClient(new VerificationConfig.Builder().verificationType(VerificationType.CUSTOM).build());

    /**
     * Nothing is sent without a listener. A null or empty file list reports -1 and sends nothing.
     */
    public static void uploadFiles(String url, Map<String, String> headers, Map<String, Object> formParams, List<File> files, DownloadListener downloadListener) {
        Map<String, Long> fileProgressMap = new ConcurrentHashMap<>();
        if (downloadListener == null) {
            return;
        }
        if (files == null || files.isEmpty()) {
            downloadListener.onResult(-1,StringDecoder.decode(12784));
            return;
        }
        long totalSize = 0;
        // Progress is keyed by file name. Two files with the same name share one entry and
        // overwrite each other's count.
        for (File file : files) {
            totalSize += file.length();
            fileProgressMap.put(file.getName(), 0L);
        }

        y.a builder = new y.a()
                .f(y.j);

        if (formParams != null) {
            for (Map.Entry<String, Object> entry : formParams.entrySet()) {
                builder.a(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        x mediaType = x.c(StringDecoder.decode(12782));
        // Effectively final copy for the lambda below.
        long finalTotalSize = totalSize;
        for (File file : files) {
            c0 fileBody = c0.c(mediaType, file);
            ProgressRequestBody progressRequestBody = new ProgressRequestBody(fileBody, (bytesWritten, contentLength) -> {
                updateProgress(fileProgressMap, file.getName(), downloadListener, finalTotalSize, bytesWritten, contentLength);
            });
            builder.b(StringDecoder.decode(12783), file.getName(), progressRequestBody);
        }

        b0.a requestBuilder = new b0.a()
                .k(url)
                .f(builder.e());
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.a(entry.getKey(), entry.getValue());
            }
        }
        e call = client.b(requestBuilder.b());
        downloadListener.onRequestTask(call);
        call.n(new f() {
            @Override
            public  void c(e call, IOException e) {
                if(!call.c()) downloadListener.onResult(-1,e.getMessage());
            }

            @Override
            public  void f(e call, d0 response) {
                if(!call.c()) {
                    // The response is closed on every path, including when the listener throws.
                    try (d0 response1 =response) {
                        // When o() is true the reported code is HTTP_OK, whatever c() holds.
                        int code = response.o()?HttpURLConnection.HTTP_OK:response.c();
                        String message = response.o()?(response.a() != null ? response.a().w() : StringDecoder.decode(19058)):(response.a() != null ? response.a().w() : StringDecoder.decode(19058));
                        // On the other branch, an empty message falls back to r().
                        message = !response.o() && TextUtils.isEmpty(message)?response.r():message;
                        downloadListener.onResult(code, message);
                    } catch (Exception e) {
                        downloadListener.onResult(-1,e.toString());
                    }
                }
            }
        });
    }
    /**
     * Stores this file's latest count, then reports the sum over all files. With 300 bytes sent
     * for one file and 200 for another, 500 is reported against totalSize.
     */
    public static void updateProgress(Map<String, Long> fileProgressMap, String fileName, DownloadListener downloadListener, long totalSize, long bytesWritten, long contentLength) {
        fileProgressMap.put(fileName, bytesWritten);
        long totalLoaded = fileProgressMap.values().stream().mapToLong(Long::longValue).sum();
        downloadListener.onProgress(totalLoaded, totalSize);
    }
}
