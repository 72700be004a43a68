/*
 * Static logging facade: the d, i, w and e overloads pass a key, a decoded level string and the
 * message to the LogWriter singleton, while init installs a LoggerConfig, fills in its
 * Application, root path and optional crash handler, then starts uploads. The upload target comes
 * from setLogServerProxy, which may be called before or after init. Both paths share the
 * isAppStartUploaded flag and the uploadingFiles list. Path getters depend on init having run,
 * since the default config has no Application or root path.
 */
package com.brilalix.sail.logger.log;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.brilalix.sail.BuildConfig;
import com.brilalix.sail.logger.callback.LogUpdateCallback;
import com.brilalix.sail.logger.crash.SailCrashRecordHandler;
import com.brilalix.sail.logger.log.callback.CustomFileContentCallback;
import com.brilalix.sail.logger.log.entity.StrategyOption;
import com.brilalix.sail.logger.writer.LogWriter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import decoder.StringDecoder;

/**
 * 日志门面/日志仓库/日志protocol
 */
@SuppressWarnings("ALL")
public class Logger {
    private static final String TAG = null;

    //字段值在类加载时由 StringDecoder 填充
    static {
        StringDecoder.initFields(Logger.class, 325);
    }

    /**
     * Set to true only at the end of init and never reset.
     */
    public static boolean isLoggerInitSuccess = false;
    /**
     * Used until init replaces it; it has no Application, so getSailFileRoot throws
     * NullPointerException, and getLogRootPath is null, so path getters return strings starting
     * with "null".
     */
    private static LoggerConfig loggerConfig = new LoggerConfig.Builder().output(3).uploadStrategy(StrategyOption.NONE).build();
    private static SendLogToServerProxy sendLogToServerProxy;
    private static CustomFileContentCallback customFileContentCallback;
    private static Map<String, Object> customFileHeader;
    /**
     * Becomes true only once a start-up upload has run with a non-null proxy, which keeps that
     * upload to once per process.
     */
    private static boolean isAppStartUploaded;
    /**
     * Absolute paths of crash files already handed to the proxy, shared by every upload thread so
     * that the same file is not sent twice at once.
     */
    public static List<String> uploadingFiles = Collections.synchronizedList(new ArrayList<>());

    /**
     * The one-argument overloads use a fixed decoded default key; each level method differs only
     * in the decoded level string it passes.
     */
    public static void d(String message) {
        d(StringDecoder.decode(21122), message);
    }

    public static void d(String key, String message) {
        LogWriter.getInstance().log(key, StringDecoder.decode(21123), message);
    }

    public static void e(String message) {
        e(StringDecoder.decode(21124), message);
    }

    public static void e(String key, String message) {
        LogWriter.getInstance().log(key, StringDecoder.decode(21125), message);
    }

    public static SendLogToServerProxy getLogServerProxy() {
        return sendLogToServerProxy;
    }

    public static void addCustomLogContent(CustomFileContentCallback callback) {
        customFileContentCallback = callback;
    }

    /**
     * Does nothing without a proxy; otherwise it scans the crash directory on a new thread so that
     * file I/O stays off the caller's thread.
     */
    private static void checkNeedUploadCrashLog() {
        if (sendLogToServerProxy != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File fileList = new File(getCrashFilePath());
                    if (fileList.exists() && fileList.isDirectory()) {
                        // listFiles is called again each time, so the directory is re-read; a null
                        // result means the path could not be listed.
                        if (fileList.listFiles() != null && fileList.listFiles().length != 0) {
                            List<File> crashFiles = new ArrayList<>();
                            List<String> uploadCrashFiles = new ArrayList<>();
                            // Holding the list lock across the check and the addAll makes
                            // selection atomic, so two concurrent scans cannot both claim the same
                            // file.
                            synchronized (uploadingFiles) {
                                for (File crashFile : fileList.listFiles()) {
                                    if (uploadingFiles.contains(crashFile.getAbsolutePath())) {
                                        continue;
                                    }
                                    crashFiles.add(crashFile);
                                    uploadCrashFiles.add(crashFile.getAbsolutePath());
                                }
                                uploadingFiles.addAll(uploadCrashFiles);
                            }
                            // Every file may already be in flight, in which case there is nothing
                            // new to send.
                            if (crashFiles.isEmpty()) {
                                return;
                            }
                            // Paths stay in uploadingFiles until handleSuccess runs, so a file
                            // whose upload never succeeds is skipped by later scans in this
                            // process.
                            getLogServerProxy().crashLogContent(crashFiles, new LogUpdateCallback() {
                                @Override
                                public void handleSuccess(List<File> files) {
                                    // Releases all paths claimed by this scan, but deletes only
                                    // the files the proxy returns; files not returned stay on disk
                                    // and can be picked up by the next scan.
                                    uploadingFiles.removeAll(uploadCrashFiles);
                                    if (files != null && !files.isEmpty()) {
                                        for (File file : files) {
                                            file.delete();
                                        }
                                    }

                                }
                            });
                        }
                    }
                }
            }).start();
        }
    }

    public static String getCrashFilePath() {
        // The crash directory and the normal log directory (getLogFilePath) are sibling
        // subdirectories of the configured log root.
        return loggerConfig.getLogRootPath() + File.separator + StringDecoder.decode(21126);
    }

    public static String getCrashLogDir() {
        return getCrashFilePath();
    }

    public static CustomFileContentCallback getCustomFileContentCallback() {
        return customFileContentCallback;
    }

    public static Map<String, Object> getCustomFileHeader() {
        return customFileHeader;
    }

    public static String getLogDir() {
        return getLogFilePath();
    }

    public static String getLogFilePath() {
        return loggerConfig.getLogRootPath() + File.separator + StringDecoder.decode(21127);
    }

    public static LoggerConfig getLoggerConfig() {
        return loggerConfig;
    }

    public static String getSailFileRoot() {
        // Needs the Application set by init; before that getApplication returns null and this call
        // throws.
        return loggerConfig.getApplication().getFilesDir() + File.separator + StringDecoder.decode(21128);
    }

    public static SendLogToServerProxy getSendLogToServerProxy() {
        return sendLogToServerProxy;
    }

    /**
     * 初始化日志配置项<br>
     * @param config 注意点：设备唯一id和客户端版本需要外部设置
     */
    public static void init(Application application, LoggerConfig config) {
        try {
            // Reads a static BuildConfig field by reflection; any failure (missing field, wrong
            // type) is logged and a decoded fallback version is used instead.
            Field field = BuildConfig.class.getDeclaredField(StringDecoder.decode(21131));
            field.setAccessible(true);
            config.setHybridSdkVersion((String) field.get(null));
        } catch (Exception e) {
            String list = StringDecoder.decode(21132) + e;
            Log.d(StringDecoder.decode(21133), list);
            config.setHybridSdkVersion(StringDecoder.decode(21134));
        }
        // The config is installed first so that getSailFileRoot and the path getters below read
        // it, and setApplication must come before setLogRootPath because getSailFileRoot
        // dereferences the Application.
        loggerConfig = config;
        config.setApplication(application);
        config.setLogRootPath(getSailFileRoot());
        if (config.isOpenCrashRecord()) {
            SailCrashRecordHandler crashRecord;
            if (TextUtils.isEmpty(config.getLogRootPath())) {
                crashRecord = new SailCrashRecordHandler(application, getSailFileRoot() + File.separator + StringDecoder.decode(21135));
            } else {
                crashRecord = new SailCrashRecordHandler(application, getCrashFilePath());
            }
            config.setCrashRecordHandler(crashRecord);

            // Replaces the process-wide default uncaught exception handler with the crash
            // recorder.
            Thread.setDefaultUncaughtExceptionHandler(crashRecord);
        }
        isLoggerInitSuccess = true;
        // Same branch as setLogServerProxy: if init runs before a proxy exists, the flag stays
        // false and the later proxy call triggers the start-up upload again.
        if (loggerConfig.getStrategy().isAppStartUpload()) {
            if (!isAppStartUploaded) {
                isAppStartUploaded = sendLogToServerProxy != null;
                uploadNormalLogs();
            }
        } else {
            checkNeedUploadCrashLog();
        }

        //sharedPreference更新内容
        SharedPreferences prefs = loggerConfig.getApplication().getSharedPreferences(StringDecoder.decode(21135), Context.MODE_PRIVATE);
        // Seeds this key with 1 only when it is absent, so an existing value survives restarts;
        // commit writes synchronously.
        if (!prefs.getAll().containsKey(StringDecoder.decode(21136))) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(StringDecoder.decode(21136), 1);
            editor.commit();
        }

        // Five seconds later, on the main thread, removes a different key from the same
        // preferences; apply writes asynchronously.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove(StringDecoder.decode(8043));
                editor.apply();
            }
        }, 5000);
    }

    public static void i(String message) {
        i(StringDecoder.decode(21129), message);
    }

    public static void i(String key, String message) {
        LogWriter.getInstance().log(key, StringDecoder.decode(21130), message);
    }

    public static void setCustomFileHeader(Map<String, Object> customFileHeader) {
        Logger.customFileHeader = customFileHeader;
    }

    /**
     * 备注:每次启动仅仅上传一次 /日志上传到服务器代理
     */
    public static void setLogServerProxy(SendLogToServerProxy proxy) {
        // Example: with start-up upload enabled and init already run, the first non-null proxy
        // sets the flag to true and uploads once, and later calls skip it; with it disabled, every
        // call rescans for crash files.
        sendLogToServerProxy = proxy;
        if (loggerConfig.getStrategy().isAppStartUpload()) {
            if (!isAppStartUploaded) {
                isAppStartUploaded = sendLogToServerProxy != null;
                uploadNormalLogs();
            }
        } else {
            checkNeedUploadCrashLog();
        }
    }

    /**
     * 立即上传错误日志文件
     */
    public static void uploadCrashLogs() {
        checkNeedUploadCrashLog();
    }

    /**
     * 立即上传普通日志文件
     */
    public static void uploadNormalLogs() {
        // Passes whatever proxy is current, which may still be null if no proxy has been set.
        LogWriter.getInstance().upload(sendLogToServerProxy);
    }

    public static void w(String message) {
        w(StringDecoder.decode(21137), message);
    }

    public static void w(String key, String message) {
        LogWriter.getInstance().log(key, StringDecoder.decode(21138), message);
    }
}
