/*
 * Unpacks archives into a target directory through a shared singleton. uncompress probes the
 * source's MIME type and runs a TarGzUncompressTask when the type ends with a decoded suffix,
 * otherwise a ZipUncompressTask. Failures reach the caller through UncompressCallback.onError.
 * uncompressAsset copies a packaged asset into the app files directory on a cached executor
 * thread, uncompresses that copy, and deletes it when the task completes or fails before
 * forwarding the result to the caller's callback.
 */
package com.brilalix.sail.base.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.brilalix.sail.base.executor.SailExecutor;
import com.brilalix.sail.base.executor.SailExecutorConfig;
import com.brilalix.sail.uncompress.TarGzUncompressTask;
import com.brilalix.sail.uncompress.UncompressCallback;
import com.brilalix.sail.uncompress.ZipUncompressTask;
import com.brilalix.sail.util.FileUtils;
import com.brilalix.sail.util.MimeUtils;

import java.io.File;
import java.io.IOException;

import runtime.StringDecoder;

public class SailUncompressUtil {
    private static final SailUncompressUtil instance = new SailUncompressUtil();

    public static SailUncompressUtil getInstance() {
        return instance;
    }

    public void uncompress(String source, String target, UncompressCallback uncompressCallback) {
        try {
            // A null probe result selects ZipUncompressTask; only an IOException from the calls in
            // this block is turned into onError, and only when a callback was given.
            String probeMimeType = MimeUtils.probeMimeType(source);
            (probeMimeType != null && probeMimeType.endsWith(StringDecoder.decode(4998)) ? new TarGzUncompressTask(source, target, uncompressCallback) : new ZipUncompressTask(source, target, uncompressCallback)).execute();
        } catch (IOException e) {
            if (uncompressCallback != null) {
                uncompressCallback.onError(e.getMessage());
            }
        }
    }

    public void uncompressAsset(final Context context, final String assetName, final String target, final UncompressCallback uncompressCallback) {
        // The copy path is computed on the calling thread as filesDir plus separator plus the
        // asset name, before the work moves to the executor.
        final String copyPath = context.getFilesDir() + File.separator + assetName;
        // The work is submitted to the cached pool under a decoded task name, and this method
        // returns without waiting for the copy or the uncompression.
        SailExecutor.getInstance().submitCached(() -> SailUncompressUtil.this.copyAssetAndUncompress(context, assetName, copyPath, uncompressCallback, target), new SailExecutorConfig.Builder().setTaskName(StringDecoder.decode(4997)).build());
    }

    private void copyAssetAndUncompress(Context context, String assetName, final String copyPath, final UncompressCallback uncompressCallback, final String target) {
        AssetManager assets = context.getAssets();
        // stays true unless copying the asset failed with an IOException
        boolean copied = true;
        try {
            FileUtils.writeStreamToFile(copyPath, assets.open(assetName));
        } catch (IOException e) {
            copied = false;
            // On a failed copy, the partial file is deleted only inside this null check, so with
            // no callback the copy stays in place.
            if (uncompressCallback != null) {
                com.brilalix.sail.offline.FileUtils.deleteFile(new File(copyPath));
                uncompressCallback.onError(e.getMessage());
            }
        } finally {
            if (copied) {
                // The wrapper deletes the temporary copy on both outcomes before passing the
                // message on, so the copy is removed whenever the task reports back.
                uncompress(copyPath, target, new UncompressCallback() {
                    @Override
                    public void onComplete(String str) {
                        com.brilalix.sail.offline.FileUtils.deleteFile(new File(copyPath));
                        if (uncompressCallback != null) {
                            uncompressCallback.onComplete(str);
                        }
                    }

                    @Override
                    public void onError(String str) {
                        com.brilalix.sail.offline.FileUtils.deleteFile(new File(copyPath));
                        if (uncompressCallback != null) {
                            uncompressCallback.onError(str);
                        }
                    }
                });
            }
        }
    }
}
