/*
 * Builds share intents wrapped in a system chooser, and manages a cache area under the app root
 * directory. Each cache subfolder is named after the hash code of this class's Class object.
 * getCacheDirPath gives the folder for the current run, and clearCache removes every sibling
 * folder with a different name. Callers write cache files under getCacheDirPath and call
 * clearCache to drop folders left behind by other runs.
 */
package com.brilalix.sail.R;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.util.Logger2;

import java.io.File;

import strings.StringDecoder;

public abstract class ShareAndCacheUtil {
    /**
     * Builds an intent whose action, extra key and MIME type all come from decoded strings, puts
     * the text under that key, and starts it through a chooser titled by another decoded string.
     */
    public static void shareText(Context context, String content) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(StringDecoder.decode(4619));
        shareIntent.putExtra(StringDecoder.decode(4620), content);
        shareIntent.setType(StringDecoder.decode(4621));
        context.startActivity(Intent.createChooser(shareIntent, StringDecoder.decode(4622)));
    }

    /**
     * Same shape as shareText, but the extra holds the given Uri instead of text.
     */
    public static void shareFile(Context context, Uri fileUri) {
        Intent shareFileIntent = new Intent();
        shareFileIntent.setAction(StringDecoder.decode(4615));
        shareFileIntent.setType(StringDecoder.decode(4616));
        shareFileIntent.putExtra(StringDecoder.decode(4617), fileUri);
        context.startActivity(Intent.createChooser(shareFileIntent, StringDecoder.decode(4618)));
    }

    // Deletes the cache folders whose name differs from the current run's hash code.
    public static void clearCache() {
        // The Class object's hash code stands for the current run; getCacheDirPath builds its
        // folder name from the same value, so the folder in use is the one skipped below.
        String runHashCode = String.valueOf(ShareAndCacheUtil.class.hashCode());
        StringBuilder debugStrBuilder = new StringBuilder();
        debugStrBuilder.append(StringDecoder.decode(4611)).append(runHashCode);
        String logTag = StringDecoder.decode(4612);
        Logger2.logDebug(logTag, debugStrBuilder.toString());
        File localStorage = new File(getBaseDir());
        if (localStorage.exists()) {
            File[] localHashCodeDirs = localStorage.listFiles();
            if (localHashCodeDirs != null) {
                for (File localHashCodeDir : localHashCodeDirs) {
                    if (!runHashCode.equals(localHashCodeDir.getName())) {
                        // listFiles returns null when the entry is a plain file or cannot be read;
                        // in that case only the entry itself is deleted.
                        File[] cacheFiles = localHashCodeDir.listFiles();
                        if (cacheFiles != null) {
                            for (File cacheFile : cacheFiles) {
                                // Only one level is removed and delete results are ignored, so a
                                // nested non-empty folder stays, its parent's delete then fails,
                                // and the log lines are still written.
                                cacheFile.delete();
                                StringBuilder debugStrBuilder2 = new StringBuilder();
                                debugStrBuilder2.append(StringDecoder.decode(4613)).append(cacheFile.getAbsolutePath());
                                Logger2.logDebug(logTag, debugStrBuilder2.toString());
                            }
                        }
                        localHashCodeDir.delete();
                        StringBuilder debugStrBuilder3 = new StringBuilder();
                        debugStrBuilder3.append(StringDecoder.decode(4614)).append(localHashCodeDir.getAbsolutePath());
                        Logger2.logDebug(logTag, debugStrBuilder3.toString());
                    }
                }
            }
        }
    }

    public static String getCacheDirPath() {
        return getBaseDir() + File.separator + ShareAndCacheUtil.class.hashCode();
    }

    private static String getBaseDir() {
        return AppContext.getRootDirPath() + File.separator + StringDecoder.decode(4623);
    }
}
