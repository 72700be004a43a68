package com.brilalix.sail.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads an image from a data URL, a web URL or a file path, and writes one to a PNG file.
 */
public class ImageUtil {
    public static Bitmap decodeBitmap(String url) throws IOException {
        if (url.startsWith("data:")) {
            byte[] bytes = Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            try (InputStream in = new URL(url).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        }
        return BitmapFactory.decodeFile(url);
    }

    public static File saveBitmap(Bitmap bitmap, String dir, String name) throws IOException {
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
