/*
 * Uncaught-exception handler that writes each crash as a JSON header line plus stack traces into a
 * dated file under a crash directory. It then decides whether to upload stored crash files before
 * passing the throwable to the handler that was installed before it. uncaughtException calls
 * logException, which feeds saveToFile. checkIsLaunchCrash then reads a launch counter in
 * SharedPreferences and either uploads through Logger's SendLogToServerProxy or moves straight on.
 * The previous handler is only reached through the Runnable that checkIsLaunchCrash runs, so when
 * an upload starts it waits for the proxy's success callback.
 */
package com.brilalix.sail.logger.crash;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import com.brilalix.sail.logger.callback.LogUpdateCallback;
import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.logger.log.SendLogToServerProxy;
import com.brilalix.sail.logger.log.util.DateUtil;
import com.brilalix.sail.logger.log.util.LogContentDefaultUtil;
import com.brilalix.sail.logger.log.util.SailLogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import decoder.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 捕获全局异常
 */
public class SailCrashRecordHandler implements Thread.UncaughtExceptionHandler {

    public static final String START_CRASH_MASK = null;
    public static final String IS_LAUNCH_CRASH = null;
    private final String TAG = StringDecoder.decode(2717);
    private final Application application;
    /**
     * Handler that was current when this object was built. It receives each crash after local
     * handling once the launch check runs its Runnable, and may be null.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Crash directory: the caller's path, or by default a path under the app's files directory
     * that includes the package name. Each file in it collects the crashes sharing one
     * getCurrentDateString value.
     */
    private final File pFile;

    // 静态字段的值在类加载时注入
    static {
        StringDecoder.initFields(SailCrashRecordHandler.class, 131);
    }

    /**
     * This object captures whatever default handler is current at this point, so it must be
     * constructed before it is installed, or it would capture itself.
     */
    public SailCrashRecordHandler(Application application, String filePath) {
        this.application = application;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (TextUtils.isEmpty(filePath)) {
            pFile = new File(
                    application.getFilesDir() + File.separator + StringDecoder.decode(2718) + File.separator + StringDecoder.decode(
                            2719) + File.separator + application.getPackageName() + File.separator
                            + StringDecoder.decode(2720));
        } else {
            pFile = new File(filePath);
        }
    }

    /**
     * Runs runnable, possibly after uploading crash files, depending on a stored launch counter. A
     * missing or 0 counter changes nothing. A 1 is raised to 2 and the runnable runs at once.
     * Anything above 1 clears the key and uploads: a stored 2 means this crash triggers the
     * upload, and the next crash starts from an absent key.
     */
    private void checkIsLaunchCrash(Runnable runnable) {
        SharedPreferences preferences = application.getSharedPreferences(StringDecoder.decode(2721),
                Context.MODE_PRIVATE);
        String launchCountKey = StringDecoder.decode(2722);
        int launchCount = preferences.getInt(launchCountKey, 0);
        if (launchCount > 1) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.remove(launchCountKey);
            // commit writes synchronously, so the reset is stored before the default handler can
            // end the process.
            edit.commit();
            SendLogToServerProxy startProxy = Logger.getSendLogToServerProxy();
            if (startProxy != null) {
                if (pFile != null && pFile.exists() && pFile.isDirectory() && pFile.listFiles() != null
                        && pFile.listFiles().length != 0) {
                    List<File> files = new ArrayList<>();
                    // Files whose absolute paths are already in Logger.uploadingFiles are left out
                    // of this upload.
                    for (File file : pFile.listFiles()) {
                        if (!Logger.uploadingFiles.contains(file.getAbsolutePath())) {
                            files.add(file);
                        }
                    }
                    // From here the runnable, and so the default handler, runs only when the proxy
                    // calls handleSuccess.
                    startProxy.startCrashLogContentSyn(files, new LogUpdateCallback() {
                        @Override
                        public void handleSuccess(List<File> files) {
                            // Spins until Logger.uploadingFiles is empty before deleting anything.
                            while (true) {
                                if (Logger.uploadingFiles.isEmpty()) {
                                    break;
                                }
                            }
                            // Only the files reported back to the callback are deleted; the
                            // runnable runs in either case.
                            if (files != null && !files.isEmpty()) {
                                for (File f : files) {
                                    f.delete();
                                }
                                runnable.run();
                            } else {
                                runnable.run();
                            }
                        }
                    });
                } else {
                    runnable.run();
                }
            } else {
                runnable.run();
            }
        } else if (launchCount == 1) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt(launchCountKey, launchCount + 1);
            edit.commit();
            runnable.run();
        } else {
            runnable.run();
        }
    }

    /**
     * Returns the installed package's versionName, or a fixed fallback string if the package
     * lookup throws NameNotFoundException.
     */
    private String getAppVersionName() {
        String versionName = StringDecoder.decode(2724);
        try {
            PackageInfo packageInfo = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            SailLogUtil.d(StringDecoder.decode(2723), e.toString());

        }
        return versionName;
    }

    /**
     * True only when both checked permissions are granted.
     */
    private boolean hasStoragePermissions() {
        return ContextCompat.checkSelfPermission(application,
                StringDecoder.decode(2725)) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(application,
                StringDecoder.decode(2726)) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Plain path-prefix test against the external storage root; neither path is resolved further.
     */
    private boolean isFileOnSDCard(File file) {
        File sdcardPath = Environment.getExternalStorageDirectory();
        return file.getAbsolutePath().startsWith(sdcardPath.getAbsolutePath());
    }

    /**
     * Builds one crash record. It takes a JSON object from LogContentDefaultUtil and adds the
     * time, the exception's simple name and its message. Then come a separator, the stack trace
     * text with each cause's own trace printed after it, and a closing separator.
     */
    private void logException(Throwable e) {
        String exceptionName = e.getClass().getSimpleName();
        String exceptionMsg = e.getMessage();
        StringWriter sw = new StringWriter();
        PrintWriter printWriter = new PrintWriter(sw);
        e.printStackTrace(printWriter);
        Throwable cause = e.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String content = sw.toString();
        StringBuilder crashLog = new StringBuilder();
        JSONObject defaultInfo = LogContentDefaultUtil.generalFirstLineLog();
        long time = DateUtil.formatBJZoneDate(System.currentTimeMillis());
        // If a put fails, the error is logged and the header is still written with whatever fields
        // made it in.
        try {
            defaultInfo.put(StringDecoder.decode(2727), time);
            defaultInfo.put(StringDecoder.decode(2728), exceptionName);
            defaultInfo.put(StringDecoder.decode(2729), exceptionMsg);
        } catch (JSONException exception) {
            String msg = StringDecoder.decode(2730) + exception;
            SailLogUtil.d(StringDecoder.decode(2731), msg);
        }
        crashLog.append(defaultInfo).append(StringDecoder.decode(2732)).append(content).append(StringDecoder.decode(2732));
        saveToFile(crashLog.toString());
    }

    /**
     * 保存内容到文件
     */
    private void saveToFile(String content) {
        String filePath = StringDecoder.decode(2733);
        try {
            // A directory on external storage without both permissions is skipped and the crash is
            // not recorded.
            if (isFileOnSDCard(pFile) && !hasStoragePermissions()) {
                SailLogUtil.d(filePath, StringDecoder.decode(2734));
                return;
            }
            if (!pFile.exists()) {
                boolean success = pFile.mkdirs();
                if (!success) {
                    SailLogUtil.d(filePath, StringDecoder.decode(2735));
                    return;
                }
            }
            // The file is opened in append mode, so every crash with the same getCurrentDateString
            // value goes into the same file.
            File file = new File(pFile, getCurrentDateString());
            Writer writer = new FileWriter(file, true);
            try {
                writer.append(content);
                writer.flush();
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            SailLogUtil.d(filePath, e.toString());
        }
    }

    /**
     * 日期格式字符串
     */
    public String getCurrentDateString() {
        // Formats the current time with formatBJZoneDateStr and a fixed pattern. The result is the
        // crash file name, so its granularity decides how crashes are grouped into files.
        return DateUtil.formatBJZoneDateStr(System.currentTimeMillis(), StringDecoder.decode(2736));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The crash is recorded first, so it is on disk before any upload starts or the default
        // handler runs.
        logException(throwable);
        checkIsLaunchCrash(new Runnable() {
            @Override
            public void run() {
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
