/*
 * Reads one column from the first row of a ContentResolver query for a Uri. It returns the default
 * when there is no row, the value is null or the query fails, and it closes any cursor it
 * obtained.
 */
package com.brilalix.sail.source2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import decoder.StringDecoder;

public abstract class ContentUtils {

  public static void closeSilently(AutoCloseable closeable) {
    if (closeable != null) {
      try {
        Closer.close(closeable);
      } catch (RuntimeException rethrown) {
        throw rethrown;
      } catch (Exception ignore) {}
    }
  }

  public static String getFileName(Context context, Uri uri) {
    return queryColumn(context, uri, StringDecoder.decode(17835), null);
  }

  public static String queryColumn(
      Context context, Uri uri, String column, String def) {
    ContentResolver cr = context.getContentResolver();
    Cursor cursor = null;
    try {
      cursor = cr.query(uri, new String[] {column}, null, null, null);
      // A null cursor from query throws here and is handled by the catch below, which logs and
      // falls through to the default.
      if (cursor.moveToFirst() && !cursor.isNull(0)) {
        return cursor.getString(0);
      }
    } catch (Exception e) {
      Log.w(StringDecoder.decode(17836), StringDecoder.decode(17837) + e);
    } finally {
      closeSilently(cursor);
    }
    return def;
  }

}
