/*
 * Resolves an Android Uri to a filesystem path string, copying the content into app storage when
 * no path is available. getPath is the public entry: for one scheme it checks two special
 * authorities and then calls getFilePathFromUri. That method first asks the content resolver for a
 * path column and otherwise copies the content into the app files directory, under a name taken
 * from a display column or from the Uri path. For a second scheme the Uri path is returned as is,
 * and other schemes give null. resolveChild confines each copied file name to its target
 * directory, and copyFile deletes the partial file when opening or copying fails.
 */
package com.brilalix.sail.base.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import runtime.StringDecoder;

public class SailGetFilePathFromUri {
    private static void copyFile(Context context, Uri uri, File file) {
        try (InputStream open = context.getContentResolver().openInputStream(uri)) {
            // When the resolver yields no stream, no output file is created, which
            // getFilePathFromUri then detects through file.exists().
            if (open != null) {
                OutputStream fileOutputStream = new FileOutputStream(file);
                // A negative count means the copy failed; throwing sends control to the catch
                // below, which deletes the partial file.
                if (copyStream(open, fileOutputStream) < 0) {
                    throw new IOException("Copy did not complete");
                }
                open.close();
                fileOutputStream.close();
            }
        } catch (Exception exception) {
            file.delete();
            exception.printStackTrace();
        }
    }

    /**
     * Returns the number of bytes copied, or -1 when the copy fails. Both buffered wrappers, and the streams under them, are
     * closed in finally on every path.
     */
    private static int copyStream(InputStream inputStream, OutputStream outputStream) {
        byte[] bArr = new byte[2048];
        int i = 0;
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 2048);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream, 2048);
        try {
            while (true) {
                int read = bufferedInputStream.read(bArr, 0, 2048);
                if (read != -1) {
                    bufferedOutputStream.write(bArr, 0, read);
                    // i accumulates the bytes written so far; this running total is the value
                    // returned on success.
                    i += read;
                } else {
                    bufferedOutputStream.flush();
                    return i;
                }
            }
        } catch (Exception exception) {
            i = -1;
        } finally {
            try {
                bufferedOutputStream.close();
                bufferedInputStream.close();
            } catch (Exception ignored) {
            }
        }
        // a failed copy reports -1
        return i;
    }

    /**
     * Returns the first row's value of one decoded column, filtered by the given selection and
     * arguments, or null when there is no cursor or no row. getColumnIndexOrThrow throws if the
     * provider lacks the column, and the cursor is closed in finally on each path.
     */
    private static String getDataColumn(Context context, Uri uri, String str, String[] strArr) {
        Cursor cursor = null;
        String[] strArr2 = {StringDecoder.decode(18108)};
        try {
            cursor = context.getContentResolver().query(uri, strArr2, str, strArr, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(strArr2[0]));
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @SuppressLint({"Range"})
    private static String getFileFromContentUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String[] strArr = {StringDecoder.decode(18109), StringDecoder.decode(18110)};
        ContentResolver contentResolver = context.getContentResolver();
        Cursor query = contentResolver.query(uri, strArr, null, null, null);
        // With a cursor, an exception from reading the first row, including an empty cursor, is
        // swallowed, and the method falls through to the decoded default below, as it does when
        // there is no cursor.
        if (query != null) {
            query.moveToFirst();
            try {
                return query.getString(query.getColumnIndex(strArr[0]));
            } catch (Exception exception) {
            } finally {
                query.close();
            }
        }
        return StringDecoder.decode(18111);
    }

    private static String getFileName(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = uri.getPath();
        // The name is whatever follows the last slash, so a path ending in a slash gives an empty
        // string and a path with no slash gives null.
        int lastIndexOf = path.lastIndexOf('/');
        if (lastIndexOf == -1) {
            return null;
        }
        return path.substring(lastIndexOf + 1);
    }

    private static String getFilePathFromUri(Context context, Uri uri) {
        // A path reported by the provider is preferred; only when it is empty is the content
        // copied, so a copy is made just for Uris without a readable path.
        String realFilePath = getRealFilePath(context, uri);
        if (!TextUtils.isEmpty(realFilePath)) {
            return realFilePath;
        }
        File filesDir = context.getApplicationContext().getFilesDir();
        String realFileName = getRealFileName(context, uri);
        // An empty name stops before any copy, and a name that resolveChild rejects does the same.
        if (TextUtils.isEmpty(realFileName)) {
            return null;
        }
        File file = resolveChild(filesDir, realFileName);
        if (file == null) {
            return null;
        }
        copyFile(context, uri, file);
        if (!file.exists()) {
            return null;
        }
        return file.getAbsolutePath();
    }

    private static File resolveChild(File dir, String name) {
        // getName keeps only the last path component, and the canonical prefix check with a
        // trailing separator rejects what still escapes. Example: dir /data/files with name
        // ../secret gives /data/files/secret and is accepted, while name .. gives /data/files/..,
        // whose canonical form /data does not start with /data/files/, so null is returned.
        File file = new File(dir, new File(name).getName());
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // Scheme comparison ignores case here, while getRealFilePath and getRealFileName compare
        // with equals, which is case sensitive.
        if (StringDecoder.decode(18112).equalsIgnoreCase(uri.getScheme())) {
            // For the authority matched by isGooglePhotosUri, the last path segment is returned
            // directly without a resolver query.
            if (isGooglePhotosUri(uri)) {
                return uri.getLastPathSegment();
            }
            if (isHuaWeiUri(uri)) {
                String path = uri.getPath();
                // replaceAll treats the decoded prefix as a regular expression and replaces every
                // match in the path, not only the leading one; a path without the prefix falls
                // through to getFilePathFromUri.
                if (path != null && path.startsWith(StringDecoder.decode(18113))) {
                    return path.replaceAll(StringDecoder.decode(18113), StringDecoder.decode(18114));
                }
            }
            return getFilePathFromUri(context, uri);
        } else if (StringDecoder.decode(18115).equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        } else {
            return null;
        }
    }

    private static String getRealFileName(Context context, Uri uri) {
        // For this scheme the first row's decoded column supplies the name; with no cursor, no row
        // or no such column, the current time in milliseconds becomes the name, so the copy still
        // gets one. The cursor is closed on each of these paths.
        if (StringDecoder.decode(18116).equals(uri.getScheme())) {
            Cursor query = context.getContentResolver().query(uri, new String[]{StringDecoder.decode(18117)}, null, null, null);
            if (query != null) {
                if (query.moveToFirst()) {
                    int columnIndex = query.getColumnIndex(StringDecoder.decode(18117));
                    if (columnIndex > -1) {
                        String name = query.getString(columnIndex);
                        query.close();
                        return name;
                    }
                }
                query.close();
            }
            return String.valueOf(System.currentTimeMillis());
        }
        return getFileName(uri);
    }

    private static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        String str = null;
        // A Uri with no scheme or with the first decoded scheme yields its path directly. The
        // second scheme runs a single-column query and returns the first row's value. Any other
        // scheme, a missing row or a missing column returns null, which makes getFilePathFromUri
        // fall back to copying.
        if (scheme == null) {
            return uri.getPath();
        }
        if (StringDecoder.decode(18118).equals(scheme)) {
            return uri.getPath();
        }
        if (StringDecoder.decode(18119).equals(scheme)) {
            Cursor query = context.getContentResolver().query(uri, new String[]{StringDecoder.decode(18120)}, null, null, null);
            if (query != null) {
                if (query.moveToFirst()) {
                    int columnIndex = query.getColumnIndex(StringDecoder.decode(18120));
                    if (columnIndex > -1) {
                        str = query.getString(columnIndex);
                    }
                }
                query.close();
            }
            return str;
        }
        return str;
    }

    /**
     * Each of these authority checks calls equals on the decoded constant, so a null authority
     * gives false.
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return StringDecoder.decode(18121).equals(uri.getAuthority());
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return StringDecoder.decode(18122).equals(uri.getAuthority());
    }

    private static boolean isGooglePhotosUri(Uri uri) {
        return StringDecoder.decode(18123).equals(uri.getAuthority());
    }

    public static boolean isHuaWeiUri(Uri uri) {
        return StringDecoder.decode(18124).equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return StringDecoder.decode(18125).equals(uri.getAuthority());
    }

    /**
     * For the first decoded scheme the file is built from the Uri path. For the second, the first
     * row's decoded column names a copy placed in a fresh directory under the external cache
     * directory, guarded by resolveChild. An IOException anywhere in that copy resets file to
     * null.
     */
    private static String uriToFileApiQ(Context context, Uri uri) {
        File file = null;
        if (uri.getScheme().equals(StringDecoder.decode(18126))) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals(StringDecoder.decode(18127))) {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor query = contentResolver.query(uri, null, null, null, null);
            if (query.moveToFirst()) {
                String string = query.getString(query.getColumnIndex(StringDecoder.decode(18128)));
                try {
                    InputStream openInputStream = contentResolver.openInputStream(uri);
                    // Appending the current time in milliseconds to the directory name gives each
                    // call made in a different millisecond its own folder, so equal names from
                    // separate calls do not overwrite each other.
                    File file2 = new File(context.getExternalCacheDir().getAbsolutePath() + StringDecoder.decode(18129) + System.currentTimeMillis());
                    if (!file2.exists()) {
                        file2.mkdir();
                    }
                    file = resolveChild(file2, string);
                    if (file == null) {
                        openInputStream.close();
                        throw new IOException("Invalid file name: " + string);
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // SailFileUtils.copy already closes both streams once reading ends; an
                    // IOException from the closes below is only printed and leaves file set.
                    com.brilalix.sail.base.util.SailFileUtils.copy(openInputStream, fileOutputStream);
                    try {
                        fileOutputStream.close();
                        openInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e2) {
                    // no file is handed out when the copy did not finish
                    file = null;
                    e2.printStackTrace();
                }
            }
        }
        return file.getAbsolutePath();
    }
}
