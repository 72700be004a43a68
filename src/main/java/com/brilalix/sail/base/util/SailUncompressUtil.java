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
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final SailUncompressUtil instance = new SailUncompressUtil();

    public static SailUncompressUtil getInstance() {
        return instance;
    }

    /**
     * A mime type ending in the given suffix picks the tar-gz task; any other type, including
     * null, picks zip. A probe IOException goes to onError and is dropped when the callback is
     * null.
     */
    public void uncompress(String str, String str2, UncompressCallback uncompressCallback) {
        try {
            String probeMimeType = MimeUtils.probeMimeType(str);
            (probeMimeType != null && probeMimeType.endsWith(StringDecoder.decode(4998)) ? new TarGzUncompressTask(str, str2, uncompressCallback) : new ZipUncompressTask(str, str2, uncompressCallback)).execute();
        } catch (IOException e) {
            if (uncompressCallback != null) {
                uncompressCallback.onError(e.getMessage());
            }
        }
    }

    public void uncompressAsset(final Context context, final String str, final String str2, final UncompressCallback uncompressCallback) {
        // The asset is first copied into the files directory under its own asset name.
        final String str3 = context.getFilesDir() + File.separator + str;
        SailExecutor.getInstance().submitCached(() -> SailUncompressUtil.this.copyAssetAndUncompress(context, str, str3, uncompressCallback, str2), new SailExecutorConfig.Builder().setTaskName(StringDecoder.decode(4997)).build());
    }

    /**
     * Extraction starts from finally only when the copy succeeded. The copied archive is deleted
     * after extraction on both the success and the error path, so only extracted output remains.
     */
    private void copyAssetAndUncompress(Context context, String str, final String str2, final UncompressCallback uncompressCallback, final String str3) {
        AssetManager assets = context.getAssets();
        // stays true unless copying the asset failed with an IOException
        boolean z = true;
        try {
            FileUtils.writeStreamToFile(str2, assets.open(str));
        } catch (IOException e) {
            z = false;
            if (uncompressCallback != null) {
                com.brilalix.sail.offline.FileUtils.deleteFile(new File(str2));
                uncompressCallback.onError(e.getMessage());
            }
        } finally {
            if (z) {
                uncompress(str2, str3, new UncompressCallback() {
                    @Override
                    public void onComplete(String str) {
                        com.brilalix.sail.offline.FileUtils.deleteFile(new File(str2));
                        UncompressCallback uncompressCallback2 = uncompressCallback;
                        if (uncompressCallback2 != null) {
                            uncompressCallback2.onComplete(str);
                        }
                    }

                    @Override
                    public void onError(String str) {
                        com.brilalix.sail.offline.FileUtils.deleteFile(new File(str2));
                        UncompressCallback uncompressCallback2 = uncompressCallback;
                        if (uncompressCallback2 != null) {
                            uncompressCallback2.onError(str);
                        }
                    }
                });
            }
        }
    }
}
