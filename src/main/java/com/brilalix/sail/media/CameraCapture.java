package com.brilalix.sail.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.h5.H5Launcher;

import java.io.File;

import decoder.StringDecoder;

/**
 *  title: 调用摄像头拍摄图片
 *
 */
public class CameraCapture extends ImagePickerBase {
    private Uri photoUri;
    private File photoFile;
    private String authority;

    public CameraCapture(Activity activity, Fragment fragment, BaseAsyncJsApiHandler bridge, long maxSizeKb) {
        super(activity, fragment, bridge, maxSizeKb);
    }

    /**
     * Without the permission, the handler gets a failure and no camera is started.
     */
    @Override
    public void launch() {
        String cameraPermission =
            StringDecoder.decode(640);
        boolean granted = checkPermissions(cameraPermission);
        if (!granted) {
            handler.sendFailResultCallback(StringDecoder.decode(641),
                StringDecoder.decode(642),
                null);
            return;
        }

        // The photo always goes to one fixed file name, so each capture replaces the previous one.
        File cameraDir = new File(AppContext.getRootDir(), StringDecoder.decode(643));
        if (!cameraDir.exists()) {
            cameraDir.mkdirs();
        }

        photoFile = new File(cameraDir, StringDecoder.decode(644));
        authority = activity.getPackageName() + StringDecoder.decode(645);
        photoUri = FileProvider.getUriForFile(activity, authority, photoFile);

        Intent intent = new Intent(StringDecoder.decode(646));

        // The earlier photo is deleted before the camera starts, so a cancelled capture cannot
        // return an old image.
        if (photoFile.exists()) {
            photoFile.delete();
        }

        intent.putExtra(StringDecoder.decode(647), photoUri);
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Request code 1 marks this result. extractImage reads the file, not the returned intent.
        H5Launcher.startActivity(activity, fragment, intent, 1, null);
    }

    /**
     * photoFile is set only by launch, so this must run after it. A missing or unreadable file
     * returns null.
     */
    @Override
    public String extractImage(Intent data) {
        Uri fileUri = Uri.fromFile(photoFile);
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), fileUri);
        } catch (Exception e) {
            return null;
        }
        return encodeBitmap(bitmap);
    }
}
