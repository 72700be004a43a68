package com.brilalix.sail.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.fragment.app.Fragment;

import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.h5.H5Launcher;

import java.io.InputStream;

/**
 *  title: 调用系统相册选择一张图片
 *
 */
public class GalleryPicker extends ImagePickerBase {
    public GalleryPicker(Activity activity, Fragment fragment, BaseAsyncJsApiHandler bridge, long maxSizeKb) {
        super(activity, fragment, bridge, maxSizeKb);
    }

    @Override
    public void launch() {
        // Request code 2 marks the picked-image result.
        H5Launcher.startImagePicker(activity, fragment, 2);
    }

    @Override
    public String extractImage(Intent data) {
        Bitmap bitmap = null;
        if (data == null || data.getData() == null) return null;
        try {
            InputStream inputStream = AppContext.getContext().getContentResolver().openInputStream(data.getData());
            bitmap = BitmapFactory.decodeStream(inputStream);
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception ignored) {
        }
        // A failed open or decode leaves the bitmap null, and null is returned.
        return encodeBitmap(bitmap);
    }
}
