package com.brilalix.sail.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.brilalix.sail.app.AppContext;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images from files, content URIs and resources, optionally scaled down to about a
 * target size.
 */
public class BitmapDecoder {
    private static int sampleSize(BitmapFactory.Options bounds, int width, int height) {
        int sample = 1;
        while (width > 0 && height > 0 && bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap decodeFile(String path, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampledFile(String path, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        return decodeFile(path, sampleSize(bounds, width, height));
    }

    private static Bitmap decodeStream(Context context, Uri uri, BitmapFactory.Options options) throws FileNotFoundException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static Bitmap decodeUri(Context context, Uri uri, int inSampleSize) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        return decodeStream(context, uri, options);
    }

    public static Bitmap decodeSampledUri(Context context, Uri uri, int width, int height) throws FileNotFoundException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decodeStream(context, uri, bounds);
        return decodeUri(context, uri, sampleSize(bounds, width, height));
    }

    public static Bitmap decodeResource(int resId) {
        return BitmapFactory.decodeResource(AppContext.getContext().getResources(), resId);
    }
}
