/*
 * Static entry points that either open a system settings page or ask for a set of permissions. The
 * request methods pick decoded permission names, by SDK level in the media case, and pass them to
 * PermissionRequester.requestPermissions, which reports the outcome through the
 * ApplyPermissionResult callback. That requester keeps one static timestamp for all of these
 * methods. So if any two requests come within 1300 ms of each other, the second is dropped and its
 * callback never runs.
 */
package com.brilalix.sail.permission;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;

import com.brilalix.sail.permission.request.PermissionRequester;
import com.brilalix.sail.permission.callback.ApplyPermissionResult;

import strings.StringDecoder;

// 用此對象 去調用對應方法
public class SailPermissionManager {

    /**
     * 跳轉位置設置
     *
     * @param context 上下文
     */
    public static void openSettingLocationPage(Context context) {
        // The action and category come from decoded strings, and no flags are set, so the intent
        // is started as-is from the caller's context.
        Intent intent = new Intent(StringDecoder.decode(11662));
        intent.addCategory(StringDecoder.decode(11663));
        context.startActivity(intent);
    }

    /**
     * 跳轉通知設置
     *
     * @param context 上下文
     */
    public static void openSettingNotificationPage(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        NotificationManager myNotiManager = context.getSystemService(NotificationManager.class);
        // When notifications are already enabled nothing happens; a settings page opens only while
        // they are off.
        boolean isOpened = myNotiManager.areNotificationsEnabled();
        if (!isOpened) {
            // 未打開通知權限 需要讓用戶手動打開,寫個方法用於跳轉到設置頁面
            try {
                // First attempt: a decoded action carrying the package name under two extra keys
                // plus the app uid. Any exception while starting it moves on to the fallback
                // below.
                Intent startNotifySettingIntent = new Intent();
                startNotifySettingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startNotifySettingIntent.setAction(StringDecoder.decode(11665));
                startNotifySettingIntent.putExtra(StringDecoder.decode(11666), applicationInfo.packageName);
                startNotifySettingIntent.putExtra(StringDecoder.decode(11667), applicationInfo.packageName);
                startNotifySettingIntent.putExtra(StringDecoder.decode(11668), applicationInfo.uid);
                context.startActivity(startNotifySettingIntent);
            } catch (Exception e) {
                // Fallback: a different decoded action whose data URI is built from a decoded
                // scheme and the package name. An exception here is not caught and reaches the
                // caller.
                Intent startNotifySettingIntent = new Intent();
                startNotifySettingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startNotifySettingIntent.setAction(StringDecoder.decode(11669));
                String packageName = applicationInfo.packageName;
                Uri uri = Uri.fromParts(StringDecoder.decode(11670), packageName, null);
                startNotifySettingIntent.setData(uri);
                context.startActivity(startNotifySettingIntent);

            }
            return;
        }
    }

    /**
     * 請求位置權限
     *
     * @param context                context
     * @param applyPermissionResult 回調結果
     */
    public static void requestLocationPermission(Context context, ApplyPermissionResult applyPermissionResult) {
        // Both decoded names are requested in one call, so a single Result reports them together.
        String[] permissions = {StringDecoder.decode(11671)
                , StringDecoder.decode(11672)};
        PermissionRequester.requestPermissions(context, permissions, applyPermissionResult);
    }

    /**
     * 請求媒體權限
     *
     * @param context                context
     * @param applyPermissionResult 回調結果
     */
    public static void requestMediaPermissions(Context context, ApplyPermissionResult applyPermissionResult) {
        // The name set depends on SDK level. On 34 and above three names are requested, on 33 the
        // first two of those, and below 33 one different name; for example, an SDK 32 device asks
        // for that single name only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            String[] readMediaPermissions = {StringDecoder.decode(11674), StringDecoder.decode(11673), StringDecoder.decode(11675)};
            PermissionRequester.requestPermissions(context, readMediaPermissions, applyPermissionResult);
        }else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
            String[] readMediaPermissions = {StringDecoder.decode(11674), StringDecoder.decode(11673)};
            PermissionRequester.requestPermissions(context, readMediaPermissions, applyPermissionResult);
        } else {
            String[] storePermissions = {StringDecoder.decode(11676)};
            PermissionRequester.requestPermissions(context, storePermissions, applyPermissionResult);
        }
    }

    /**
     * 請求通知權限
     *
     * @param context                context
     * @param applyPermissionResult 回調結果
     */
    public static void requestNotificationPermission(Context context, ApplyPermissionResult applyPermissionResult) {
        // One name is requested whatever the SDK level.
        String[] permissions = {StringDecoder.decode(11677)};
        PermissionRequester.requestPermissions(context, permissions, applyPermissionResult);
    }

    /**
     * 請求自定義權限權限
     *
     * @param context                context
     * @param permissions            權限list
     * @param applyPermissionResult 回調結果
     */
    public static void requestPermission(Context context, String[] permissions, ApplyPermissionResult applyPermissionResult) {
        // The caller's array is forwarded unchanged; a null or empty array gets an immediate empty
        // Result from the requester.
        PermissionRequester.requestPermissions(context, permissions, applyPermissionResult);
    }
}
