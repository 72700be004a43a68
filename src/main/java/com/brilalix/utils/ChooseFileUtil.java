package com.brilalix.utils;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.brilalix.sail.result.ResultLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick files: from the camera, the photo gallery or the file manager. The chosen
 * files' URIs go to the callback; nothing chosen gives an empty list.
 */
public class ChooseFileUtil {

    public static class ChosenFile {
        public final Uri uri;
        public final String name;

        public ChosenFile(Uri uri) {
            this.uri = uri;
            this.name = uri.getLastPathSegment();
        }
    }

    public interface OnChooseFileResult {
        void onResult(List<ChosenFile> chooseFileList);
    }

    public static void chooseFileFromCamera(Context context, String fileExt, OnChooseFileResult callback) {
        File dir = new File(context.getCacheDir(), "camera");
        dir.mkdirs();
        final File output = new File(dir, System.currentTimeMillis() + "." + fileExt);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes through the manifest's FileProvider (cache "camera/" only).
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", output));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ResultLauncher.launch(context, intent, (resultCode, data) -> {
            List<ChosenFile> files = new ArrayList<>();
            if (output.exists() && output.length() > 0) {
                files.add(new ChosenFile(Uri.fromFile(output)));
            }
            callback.onResult(files);
        });
    }

    public static void chooseFileFromPhotoGallery(Context context, boolean multiple, String[] acceptTypes, OnChooseFileResult callback) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        choose(context, intent, multiple, acceptTypes, callback);
    }

    public static void chooseFileFromFileManager(Context context, boolean multiple, String[] acceptTypes, OnChooseFileResult callback) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        choose(context, intent, multiple, acceptTypes, callback);
    }

    private static void choose(Context context, Intent intent, boolean multiple, String[] acceptTypes, OnChooseFileResult callback) {
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        if (acceptTypes != null && acceptTypes.length > 0) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
        }
        ResultLauncher.launch(context, intent, (resultCode, data) -> {
            List<ChosenFile> files = new ArrayList<>();
            if (data != null) {
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        files.add(new ChosenFile(clip.getItemAt(i).getUri()));
                    }
                } else if (data.getData() != null) {
                    files.add(new ChosenFile(data.getData()));
                }
            }
            callback.onResult(files);
        });
    }
}
