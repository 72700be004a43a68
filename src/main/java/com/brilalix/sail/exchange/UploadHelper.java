/*
 * Sends a list of files plus form fields as one multipart POST through a shared client, and
 * reports combined progress and the result to a DownloadListener. Each file part is wrapped in
 * ProgressRequestBody, whose callback stores that file's written bytes in a per-upload map.
 * updateProgress sums the map and reports the sum against the total size of all files. The call is
 * handed to the listener before it is enqueued, and a cancelled call reports no result.
 */
package com.brilalix.sail.exchange;

import android.text.TextUtils;

import com.brilalix.network.config.VerificationType;
import com.brilalix.sail.verification.VerificationConfig;
import com.brilalix.sail.download.DownloadListener;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import decoder.StringDecoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class UploadHelper {
    public static final OkHttpClient client= SailClientHolder.getInstance().createClient(new VerificationConfig.Builder().verificationType(VerificationType.CUSTOM).build());

    public static void uploadFiles(String url, Map<String, String> headers, Map<String, Object> formParams, List<File> files, DownloadListener downloadListener) {
        Map<String, Long> fileProgressMap = new ConcurrentHashMap<>();
        // A null listener makes the method return before any request is built.
        if (downloadListener == null) {
            return;
        }
        if (files == null || files.isEmpty()) {
            downloadListener.onResult(-1,StringDecoder.decode(12784));
            return;
        }
        long totalSize = 0;
        for (File file : files) {
            totalSize += file.length();
            // Entries are keyed by file name, so files that share a name share one entry and their
            // progress is counted as one.
            fileProgressMap.put(file.getName(), 0L);
        }

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        if (formParams != null) {
            for (Map.Entry<String, Object> entry : formParams.entrySet()) {
                // Each value is converted with String.valueOf, so a null value is sent as the text
                // null.
                builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        MediaType mediaType = MediaType.parse(StringDecoder.decode(12782));
        long finalTotalSize = totalSize;
        for (File file : files) {
            RequestBody fileBody = RequestBody.create(mediaType, file);
            ProgressRequestBody progressRequestBody = new ProgressRequestBody(fileBody, (bytesWritten, contentLength) -> {
                updateProgress(fileProgressMap, file.getName(), downloadListener, finalTotalSize, bytesWritten, contentLength);
            });
            // Every file goes under the same form field name, each with its own file name.
            builder.addFormDataPart(StringDecoder.decode(12783), file.getName(), progressRequestBody);
        }

        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(builder.build());
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // addHeader keeps earlier values for the same name instead of replacing them.
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Call call = client.newCall(requestBuilder.build());
        downloadListener.onRequestTask(call);
        call.enqueue(new Callback() {
            @Override
            public  void onFailure(Call call, IOException e) {
                if(!call.isCanceled()) downloadListener.onResult(-1,e.getMessage());
            }

            @Override
            public  void onResponse(Call call, Response response) {
                if(!call.isCanceled()) {
                    try (Response response1 =response) {
                        // When isSuccessful() is true the reported code is HTTP_OK, whatever code() holds.
                        int code = response.isSuccessful()?HttpURLConnection.HTTP_OK:response.code();
                        String message = response.isSuccessful()?(response.body() != null ? response.body().string() : StringDecoder.decode(19058)):(response.body() != null ? response.body().string() : StringDecoder.decode(19058));
                        // On the other branch, an empty message falls back to message().
                        message = !response.isSuccessful() && TextUtils.isEmpty(message)?response.message():message;
                        downloadListener.onResult(code, message);
                    } catch (Exception e) {
                        // Failures while reading the body are reported as -1 with the exception's
                        // text.
                        downloadListener.onResult(-1,e.toString());
                    }
                } else {
                    response.close();
                }
            }
        });
    }
    public static void updateProgress(Map<String, Long> fileProgressMap, String fileName, DownloadListener downloadListener, long totalSize, long bytesWritten, long contentLength) {
        fileProgressMap.put(fileName, bytesWritten);
        // Example: with files of 300 and 700 bytes, after the first reports 300 and the second
        // 200, the map sums to 500 and onProgress receives 500 of 1000.
        long totalLoaded = fileProgressMap.values().stream().mapToLong(Long::longValue).sum();
        downloadListener.onProgress(totalLoaded, totalSize);
    }
}
