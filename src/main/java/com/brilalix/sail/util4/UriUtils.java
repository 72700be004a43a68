/*
 * Turns a Uri into a local file path, copying the content into the app's files directory when no
 * direct path is found. resolveFilePath works by scheme: for the first decoded scheme it handles
 * two document authorities directly and otherwise calls copyToCacheFile; for the second scheme it
 * returns the Uri path. copyToCacheFile tries a data-column query first, then a display name, and
 * copies through copyUriToFile and copyStream.
 */
package com.brilalix.sail.util4;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import strings.StringDecoder;

public abstract class UriUtils {

    public static void copyUriToFile(Context context, Uri uri, File file) {
        try {
            InputStream inputStream1 = context.getContentResolver().openInputStream(uri);
            if (inputStream1 != null) {
                OutputStream outputStream1;
                try {
                    outputStream1 = new FileOutputStream(file);
                } catch (Exception e) {
                    // The input stream is closed before the error is rethrown, because the outer
                    // catch only prints it.
                    inputStream1.close();
                    throw e;
                }
                // copyStream closes both streams through its buffered wrappers, so the two close
                // calls after it act on streams that are already closed.
                copyStream(inputStream1, outputStream1);
                inputStream1.close();
                outputStream1.close();
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so callers cannot tell a failed copy from a good
            // one, and the target file can be left partly written.
            e.printStackTrace();
        }
    }

    public static int copyStream(InputStream input, OutputStream output) {
        // The 2048-byte array is both the copy buffer and the buffer size of each buffered stream.
        byte[] stuff = new byte[2048];
        BufferedInputStream buffIn = new BufferedInputStream(input, stuff.length);
        BufferedOutputStream buffOut = new BufferedOutputStream(output, stuff.length);
        // count is an int, so a total above Integer.MAX_VALUE bytes wraps to a negative value.
        int count = 0, n = 0;
        try {
            while ((n = buffIn.read(stuff, 0, stuff.length)) != -1) {
                buffOut.write(stuff, 0, n);
                count += n;
            }
            buffOut.flush();
        } catch (Exception e) {
            // a failed read or write ends the copy; the bytes copied so far are returned
        } finally {
            try {
                buffOut.close();
                buffIn.close();
            } catch (Exception e) {
            }
        }
        // Returns the number of bytes copied; after a failed read or write this is the partial
        // count.
        return count;
    }

    public static String getFileNameFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = uri.getPath();
        // Example: the path /a/b/photo.jpg gives photo.jpg, and a path without a slash gives null.
        int pos = path.lastIndexOf('/');
        if (pos != -1) {
            return path.substring(pos + 1);
        }
        return null;
    }

    public static String copyToCacheFile(Context context, Uri uri) {
        // A path from the data column, or from a Uri without a scheme or with the first decoded
        // scheme, is returned as is without copying.
        String path = getDataColumnPath(context, uri);
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        // Copies go to getFilesDir, where they remain until deleted or until the app is
        // uninstalled.
        File cacheDir = context.getApplicationContext().getFilesDir();
        String name = getDisplayName(context, uri);
        if (!TextUtils.isEmpty(name)) {
            // Keeping only the last name segment stops a display name that contains separators
            // from placing the copy outside the files directory; . and .. are rejected next.
            name = new File(name).getName();
        }
        if (!TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)) {
            // An existing file of the same name is overwritten.
            File file = new File(cacheDir + File.separator + name);
            copyUriToFile(context, uri, file);
            // The path is returned even if the copy failed, because copyUriToFile reports nothing.
            return file.getAbsolutePath();
        }
        return null;
    }

    public static String resolveFilePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // equalsIgnoreCase returns false for a null scheme, so such a Uri falls through to the
        // final null.
        if (StringDecoder.decode(6381).equalsIgnoreCase(scheme)) {
            if (isMediaDocument(uri)) {
                // For this authority the method returns only the last path segment, not a full
                // path.
                return uri.getLastPathSegment();
            }
            if (isDownloadsDocument(uri)) {
                String path = uri.getPath();
                if (null != path && path.startsWith(StringDecoder.decode(6382))) {
                    // replaceAll treats the decoded prefix as a regular expression and replaces
                    // every match, not just the leading one.
                    return path.replaceAll(StringDecoder.decode(6382), StringDecoder.decode(6383));
                }
            }
            return copyToCacheFile(context, uri);
        } else if (StringDecoder.decode(6384).equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        return null;
    }

    public static String getDisplayName(Context context, Uri uri) {
        String scheme = uri.getScheme();
        // Uses equals, so the scheme match here is case-sensitive, unlike the one in
        // resolveFilePath.
        if (StringDecoder.decode(6385).equals(scheme)) {
            String pathColumn = StringDecoder.decode(6386);
            String[] projection = {pathColumn};
            // A null cursor, an empty result or a missing column all fall through to the
            // time-based name.
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(pathColumn);
                    if (columnIndex > -1) {
                        String name = cursor.getString(columnIndex);
                        cursor.close();
                        return name;
                    }
                }
                cursor.close();
            }
            // The current time in milliseconds becomes the name, so each fallback copy gets its
            // own file.
            return String.valueOf(System.currentTimeMillis());
        } else {
            return getFileNameFromUri(uri);
        }
    }

    public static String getDataColumnPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            // A Uri without a scheme is treated as a plain path.
            return uri.getPath();
        }
        if (StringDecoder.decode(6387).equals(scheme)) {
            return uri.getPath();
        }
        if (StringDecoder.decode(6388).equals(scheme)) {
            String dataColumn = StringDecoder.decode(6389);
            String[] projection = {dataColumn};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            String path = null;

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(dataColumn);
                    // getColumnIndex returns -1 for a missing column, which leaves path null.
                    if (columnIndex > -1) {
                        path = cursor.getString(columnIndex);
                    }
                }
                cursor.close();
            }
            return path;
        }
        return null;
    }

    public static boolean isMediaDocument(Uri uri) {
        // Compares the authority exactly; a null authority gives false.
        return StringDecoder.decode(6390).equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        // Compares the authority exactly, as isMediaDocument does, against a different decoded
        // value.
        return StringDecoder.decode(6391).equals(uri.getAuthority());
    }
}
