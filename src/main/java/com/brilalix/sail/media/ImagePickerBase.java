package com.brilalix.sail.media;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import androidx.core.content.PermissionChecker;

import java.io.ByteArrayOutputStream;

/**
 *  title: 各种多媒体选择的基类
 *
 */
public abstract class ImagePickerBase {
    protected Fragment fragment;
    protected Activity activity;
    protected BaseAsyncJsApiHandler handler;
    private long maxSizeKb; // 图片大小上限，单位 KB

    /**
     * 公共功能1：检查权限。
     *
     * @param permissionArray 权限列表
     * @return boolean
     */
    public boolean checkPermissions(String... permissionArray) {
        // A null array means nothing is required. An empty array also passes.
        if (permissionArray == null) {
            return true;
        }

        for (int index = 0; index < permissionArray.length; index++) {
            String permission = permissionArray[index];

            int hasPermission = PermissionChecker.checkSelfPermission(AppContext.getContext(), permission);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 公共功能2：多媒体转换为Base64字符串
     *
     * @param bitmap Bitmap
     * @return String
     */
    public String compressToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        // For example, 200 KB gives 204800 bytes. Zero or a negative value disables the limit.
        long maxImageSize = maxSizeKb * 1024;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 100;

        // 1. 第一次压缩 (初始质量为 100)
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);

        // 2. 如果 maxImageSize > 0 且当前大小超过阈值，则开始逐步压缩循环
        // 注意：如果 maxImageSize <= 0，则跳过循环
        while (maxImageSize > 0 && bos.toByteArray().length > maxImageSize) {
            // Each attempt starts from an empty buffer, so only the latest encoding is kept.
            bos.reset();

            // 每次减 15，并设置下限为 0
            quality -= 15;
            // Quality runs 100, 85, 70, 55, 40, 25, 10, 0. That allows at most seven
            // recompressions, and the last output may still exceed the limit.
            if (quality < 0) {
                quality = 0;
            }

            // 重新压缩
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);

            // 如果质量已经压到最低 (0) 仍然超标，则强制退出循环
            if (quality == 0) {
                break;
            }
        }

        byte[] imageBytes = bos.toByteArray();
        // NO_WRAP keeps the Base64 text on one line.
        return Base64.encodeToString(imageBytes, Base64.NO_WRAP);
    }


    /**
     * maxKb is in kilobytes. Zero or less means no size limit.
     */
    public ImagePickerBase(Activity activity, Fragment fragment, BaseAsyncJsApiHandler contextBridge, long maxKb) {
        this.activity = activity;
        this.handler = contextBridge;
        this.maxSizeKb = maxKb;
        this.fragment = fragment;
    }

    public abstract void launch();

    public abstract String extractImage(Intent data);

    /**
     * 公共功能3：多媒体转换为Base64字符串，并回收 Bitmap
     *
     * @param bitmap Bitmap
     * @return String
     */
    public String encodeBitmap(Bitmap bitmap) {
        // Recycles the bitmap after encoding, so callers must not use it afterwards.
        if (bitmap == null) return null;
        String base64Image = compressToBase64(bitmap);

        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return base64Image;
    }
}
