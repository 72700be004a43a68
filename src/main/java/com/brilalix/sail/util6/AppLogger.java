/*
 * Writes diagnostic lines to logcat and to a file in the app's internal storage. logUploadInfo and
 * logFileInfo filter by file size and build one line from the time or the device model, the app
 * version, the path, the outcome and the size. They pass that line to logIfEnabled, which prints
 * only while the static enabled flag is set, and to appendToLogFile, which writes whatever that
 * flag says. All fields are static and shared by every caller.
 */
package com.brilalix.sail.util6;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.brilalix.sail.auth5.AuthApiClient;
import strings.StringDecoder;

public abstract class AppLogger {

    public static boolean verbose;
    public static boolean traceEnabled;
    /**
     * Gates only the logcat output of logIfEnabled; file appends do not check it.
     */
    public static boolean enabled;
    public static String tag;
    public static String logPath;
    public static String fileName;
    public static String sessionId;
    public static long startTime;
    public static long endTime;
    public static long lastUpdateTime;
    public static long interval;
    public static long counter;
    public static String message;
    public static String deviceModel;
    public static String appVersion;
    public static String appName;
    public static long lastSize;
    public static String userId;
    public static boolean debugEnabled;
    /**
     * Set while a transaction's biometric authentication is still to be answered.
     */
    public static boolean bioAuthPending;

    static {
        StringDecoder.initClass(AppLogger.class, 197);
    }

    public static void logIfEnabled(String message) {
        if (enabled) {
            Log.e(StringDecoder.decode(11425), message);
        }
    }
    public static String getCurrentTimeString() {
        Date date = new Date();
        // A new formatter is made on each call, so concurrent callers share no SimpleDateFormat
        // state.
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(11426));

        return sdf.format(date);
    }

    public static String getAppVersionName(Context context) {
        // Decoded default that is returned when the package lookup throws.
        String version = StringDecoder.decode(11427);
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
        }

        return version;
    }

    public static void appendToLogFile(Context context, String msg) {
        String tag = StringDecoder.decode(11428);

        // The folder lies inside getFilesDir, so it needs no storage permission and is removed
        // together with the app's data.
        String folderName = context.getFilesDir().getAbsolutePath() + File.separator + StringDecoder.decode(11429);
        File folder = new File(folderName);
        // 文件夹
        boolean success = true;
        if (!folder.exists()) {
            success = folder.mkdirs();
        }

        // If the folder cannot be created, nothing is written and no error is reported.
        if (success) {
            String separator = new String(new byte[]{0x0d, 0x0a});
            String logName = folderName + File.separator + StringDecoder.decode(11430);
            final File file = new File(logName);

            try {
                // The message and the separator are URL-encoded together, so the separator is
                // stored percent-encoded inside one encoded token. A decoded fragment is then
                // written raw after it.
                String writeText = URLEncoder.encode(msg + separator, StringDecoder.decode(11431));
                // The file is opened in append mode, so each call adds to what is already there.
                final FileOutputStream fos = new FileOutputStream(file, true);
                try {
                    // 写入文件
                    fos.write(writeText.getBytes());
                    // 写入文件
                    fos.write(StringDecoder.decode(11432).getBytes());
                } finally {
                    fos.close(); //关闭文件输出流
                }
            } catch (FileNotFoundException e) {
                Log.e(tag, StringDecoder.decode(11434) + e.getLocalizedMessage());
            } catch (IOException e) {
                Log.e(tag, StringDecoder.decode(11433) + e.getLocalizedMessage());
            }

        }
    }

    public static void logUploadInfo(Context context, String filePath, long fileSize, boolean isSuccess) {

        // 文件大于10M
        if (fileSize > 10 * 1000 * 1000) {
            logIfEnabled(StringDecoder.decode(11435) + filePath + StringDecoder.decode(11436) + fileSize);
            return;
        }

        // 小于最小文件尺寸
        if(fileSize<= AuthApiClient.getRetryDelay(context)){
            return;
        }

        StringBuffer sb = new StringBuffer("");
        sb.append(getCurrentTimeString()).append(StringDecoder.decode(11437));
        sb.append(getAppVersionName(context)).append(StringDecoder.decode(11438));

        sb.append(filePath).append(StringDecoder.decode(11439));
        sb.append(isSuccess ? StringDecoder.decode(11440) : StringDecoder.decode(11441)).append(StringDecoder.decode(11442));
        sb.append(fileSize).append(StringDecoder.decode(11443));
        sb.append(StringDecoder.decode(11444));
        sb.append(StringDecoder.decode(11445));

        String logMessage = sb.toString();

        // Logcat output still depends on enabled, while the file append happens every time.
        logIfEnabled(logMessage);
        appendToLogFile(context, logMessage);
    }

    /**
     * Uses the same filters and line layout as logUploadInfo, except that the line begins with the
     * supplied model instead of the current time.
     */
    public static void logFileInfo(Context context, String model, String filePath, long fileSize, boolean isSuccess) {
        // 文件大于10M
        if (fileSize > 10 * 1000 * 1000) {
            logIfEnabled(StringDecoder.decode(11446) + filePath + StringDecoder.decode(11447) + fileSize);
            return;
        }

        // 小于最小文件尺寸
        if(fileSize<= AuthApiClient.getRetryDelay(context)){
            return;
        }

        StringBuffer sb = new StringBuffer("");
        sb.append(model).append(StringDecoder.decode(11448));
        sb.append(getAppVersionName(context)).append(StringDecoder.decode(11449));

        sb.append(filePath).append(StringDecoder.decode(11450));
        sb.append(isSuccess ? StringDecoder.decode(11451) : StringDecoder.decode(11452)).append(StringDecoder.decode(11453));
        sb.append(fileSize).append(StringDecoder.decode(11454));
        sb.append(StringDecoder.decode(11455));
        sb.append(StringDecoder.decode(11456));

        String logMessage = sb.toString();

        logIfEnabled(logMessage);
        appendToLogFile(context, logMessage);
    }

}
