/*
 * File helpers that read an asset fully into memory, resolve a content Uri to a path, and save
 * bytes as a new entry in the shared Downloads collection. saveToDownloads inserts the MediaStore
 * row on the caller's thread and writes the bytes on a new background thread. It reports success
 * or failure by posting to the main thread, and on success it resolves the stored entry's path
 * through getFilePathFromUri.
 */
package com.brilalix.sail.util6;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.brilalix.sail.callback.DownloadCallback;
import strings.StringDecoder;

public abstract class FileUtils {
  public static byte[] readAssetBytes(Context context, String name) {
    // A null or empty name returns null without touching the assets, and a read failure also
    // returns null.
    if (TextUtils.isEmpty(name)) return null;

    // Both streams close automatically, in the reverse order of opening.
    try (ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        InputStream in = context.getAssets().open(name)) {

      byte[] data = new byte[1024];
      int size;

      while((size = in.read(data)) != -1) {
        buffer.write(data, 0, size);
      }

      buffer.flush();
      return buffer.toByteArray();

    } catch (IOException e) {
      return null;
    }
  }

  public static String getFilePathFromUri(Context context, Uri uri) {
    Cursor cursor;
    try {
      // Any Throwable from the query falls back to the Uri's own path.
      cursor = context.getContentResolver().query(uri, null, null, null, null);
    } catch (Throwable e) {
      cursor = null;
    }

    String filePath;
    if (cursor == null) {
      filePath = uri.getPath();
    } else {
      // Only the first row is read, from a column named by a decoded string.
      cursor.moveToFirst();
      int index = cursor.getColumnIndex(StringDecoder.decode(11515));
      filePath = cursor.getString(index);
      cursor.close();
    }
    return filePath;
  }

  public static String currentTimestamp() {
    SimpleDateFormat format = new SimpleDateFormat(StringDecoder.decode(11516));
    return format.format(new Date());
  }

  /** 保存到下载目录 **/
  public static void saveToDownloads(Context context, byte[] reportData, DownloadCallback callback) {
    ContentValues values = new ContentValues();
    values.put(StringDecoder.decode(11517), Environment.DIRECTORY_DOWNLOADS);
    values.put(StringDecoder.decode(11518), StringDecoder.decode(11519));
    values.put(StringDecoder.decode(11520), currentTimestamp());

    ContentResolver resolver = context.getContentResolver();
    // The insert runs on the calling thread; only the write is moved off it.
    Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);

    if (uri != null && reportData != null) {
      new Thread(() -> {
        try {
          OutputStream stream = resolver.openOutputStream(uri);
          BufferedOutputStream outputStream = new BufferedOutputStream(stream);

          // On a write error, the raw stream is closed and the error is rethrown to the outer
          // catch, which posts onFailure.
          try {
            outputStream.write(reportData);
            outputStream.flush();
          } catch (IOException e) {
            stream.close();
            throw e;
          }

          // Closing the streams and the success callback run on the main thread, so the path
          // lookup in getFilePathFromUri also runs there.
          new Handler(Looper.getMainLooper()).post(() -> {
            try {
              outputStream.close();
              stream.close();
              callback.onSuccess(getFilePathFromUri(context, uri));
            } catch (IOException e) {
              callback.onFailure();
            }
          });

        } catch (IOException e) {
          new Handler(Looper.getMainLooper()).post(() -> callback.onFailure());
        }
      }).start();
    } else {
      // A failed insert or null data is also reported by posting to the main thread.
      new Handler(Looper.getMainLooper()).post(() -> callback.onFailure());
    }
  }

  public static void saveDownload(Context context, byte[] data, DownloadCallback callback) {
    saveToDownloads(context, data, callback);
  }

}
