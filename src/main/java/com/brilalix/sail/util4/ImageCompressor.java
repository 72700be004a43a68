/*
 * Shrinks an image file below a size limit in megabytes by re-encoding it as JPEG at falling
 * quality, writing the result over the source path. Files already within the limit come back
 * unchanged. Undecodable images and write errors give null. compressToUri runs the method through
 * the defaults helper with a 3 MB limit and wraps the result as a file URI.
 */
package com.brilalix.sail.util4;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.brilalix.sail.jvm.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import strings.StringDecoder;

public final class ImageCompressor {
    public static final ImageCompressor INSTANCE = new ImageCompressor();

    // bit 4 of mask replaces minQuality with the default of 10
    public static File compressWithDefaults(ImageCompressor imageCompressor, File file, long fileSizeMB, int minQuality, int mask, Object obj) {
        if ((mask & 4) != 0) {
            minQuality = 10;
        }
        return imageCompressor.compressFile(file, fileSizeMB, minQuality);
    }

    public final File compressFile(File file, long fileSizeMB, int minQuality) {
        Preconditions.checkNotNullParameter(file, StringDecoder.decode(6337));
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        int kb = 1024;
        // Example: fileSizeMB 3 gives 3 * 1024 * 1024 = 3,145,728 bytes.
        long maxBytes = fileSizeMB * kb * kb;
        long length = file.length();
        Logger2 logger2 = Logger2.INSTANCE;
        String tag = StringDecoder.decode(6339);
        String message = StringDecoder.decode(6338) + length;
        logger2.logVerbose(tag, message);
        // A file of exactly maxBytes counts as within the limit and is returned without being
        // decoded.
        if (length <= maxBytes) {
            return file;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        int quality = 100;
        try {
            // Uses the same parent and name as the input, so the JPEG bytes replace the original
            // file whatever its extension.
            File outputFile = new File(file.getParent(), file.getName());
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            // Quality drops by 10 on each pass from 100, and the last attempt is written even if
            // still over maxBytes. With minQuality 15, the passes are 90, 80 and so on down to 20,
            // then 10, because 20 is still above 15.
            while (byteArrayOutputStream.size() > maxBytes && quality > minQuality) {
                byteArrayOutputStream.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            }
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
            try {
                fileOutputStream.write(byteArrayOutputStream.toByteArray());
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }
            byteArrayOutputStream.close();
            // Recycling happens on the success path only; the exception path and the earlier
            // returns leave the bitmap unrecycled.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return outputFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final Uri compressToUri(File file) {
        Preconditions.checkNotNullParameter(file, StringDecoder.decode(6336));
        // Mask 4 turns the 0 into 10, so quality stops at 10 even if the file is still over 3 MB.
        File compressed = compressWithDefaults(this, file, 3L, 0, 4, null);
        if (compressed != null) {
            return Uri.fromFile(compressed);
        }
        return null;
    }
}
