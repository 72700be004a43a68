/*
 * Turns a media uri into a readable stream of its thumbnail file. The ThumbnailQuery finds the
 * file path, the FileAccessor checks that the file exists and is non-empty, and the content
 * resolver opens it as a file uri. Separately, getOrientation opens the given uri itself and lets
 * Glide's header parsers read the orientation, using the shared byte array pool. Both lookups
 * return null or -1 for the failures they catch.
 */
package com.brilalix.sail.thumbnail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import decoder.StringDecoder;

public class ThumbnailStreamOpener {
    public static final FileAccessor DEFAULT_ACCESSOR = new FileAccessor();
    public final FileAccessor fileAccessor;
    public final ContentResolver contentResolver;
    public final List parsers;
    public final ThumbnailQuery thumbnailQuery;
    public final ArrayPool orientationPool;

    public ThumbnailStreamOpener(List parsers, ThumbnailQuery thumbQuery,
                          ArrayPool byteArrayPool, ContentResolver contentResolver) {
        // Uses the shared default FileAccessor.
        this(parsers, DEFAULT_ACCESSOR, thumbQuery, byteArrayPool, contentResolver);
    }

    public ThumbnailStreamOpener(List parsers, FileAccessor fileAccessor,
                          ThumbnailQuery thumbQuery, ArrayPool byteArrayPool, ContentResolver contentResolver) {
        this.fileAccessor = fileAccessor;
        this.thumbnailQuery = thumbQuery;
        this.orientationPool = byteArrayPool;
        this.contentResolver = contentResolver;
        this.parsers = parsers;
    }


    public int getOrientation(Uri uri) {
        final String TAG = StringDecoder.decode(3015);
        InputStream is = null;
        try {
            is = contentResolver.openInputStream(uri);
            // NullPointerException is caught together with IOException, so either failure falls
            // through to -1 after logging.
            return ImageHeaderParserUtils.getOrientation(parsers, is, orientationPool);

        } catch (IOException | NullPointerException e) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, StringDecoder.decode(3016)
                        + uri, e);
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Ignored.
                }
            }
        }
        // Reached only after a caught exception. LocalThumbnailFetcher reads -1 as "no
        // orientation" and leaves the stream unwrapped.
        return -1;
    }

    public final String queryFilePath(Uri uri) {
        final String TAG = StringDecoder.decode(3017);
        Cursor cursor = null;
        try {
            cursor = thumbnailQuery.query(uri);
            // Only the first column of the first row is read. A null cursor or an empty result
            // gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (SecurityException e) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, StringDecoder.decode(3018) + uri, e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Checks whether the given file exists and has a non zero-length.
     *
     * @param file The file to check.
     */
    public final boolean isNonEmptyFile(File file) {
        return fileAccessor.exists(file) && 0 < fileAccessor.getLength(file);
    }

    public InputStream openStream(Uri uri) throws FileNotFoundException {
        String realFile = queryFilePath(uri);
        // A null path and an empty path both give null.
        if (TextUtils.isEmpty(realFile)) {
            // Not found

            return null;
        }
        File file = fileAccessor.toFile(realFile);
        // Missing or empty files are skipped.
        if (!isNonEmptyFile(file)) {
            return null;
        }
        // Builds a file-scheme uri so that the same content resolver can open the path.
        Uri fileUri = Uri.fromFile(file);

        try {
            return contentResolver.openInputStream(fileUri);
        } catch (NullPointerException e) {
            throw (FileNotFoundException) new FileNotFoundException(StringDecoder.decode(3019) + uri
                    + StringDecoder.decode(3020) + fileUri).initCause(e);
        }
    }
}
