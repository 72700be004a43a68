package com.brilalix.sail.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brilalix.sail.logger.callback.LogUpdateCallback;
import com.brilalix.sail.logger.log.LogLevel;
import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.logger.log.LoggerConfig;
import com.brilalix.sail.logger.log.SendLogToServerProxy;
import com.brilalix.sail.logger.writer.LogWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rules uploads and queueing rest on: what is kept when a host takes only part, and an unset print level. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerRulesTest {

    private static File file(String dir, String name) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), name.getBytes());
        return file;
    }

    @Test
    public void withoutPrintLevelNothingIsQueued() {
        LogWriter.getInstance().entries.clear();
        Logger.init(RuntimeEnvironment.getApplication(), new LoggerConfig.Builder().output(3).build());
        Logger.w("net", "timeout");
        assertTrue(LogWriter.getInstance().entries.isEmpty());
    }

    @Test
    public void onlyFilesTheHostTookAreDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Logger.setLogServerProxy(null);
        Logger.init(app, new LoggerConfig.Builder().output(3).printLevel(LogLevel.INFO).build());
        File sent = file(Logger.getLogFilePath() + "/day1", "a");
        File kept = file(Logger.getLogFilePath() + "/day1", "b");
        File crashSent = file(Logger.getCrashFilePath(), "c1");
        File crashKept = file(Logger.getCrashFilePath(), "c2");
        List<File> offered = Collections.synchronizedList(new ArrayList<>());
        Logger.setLogServerProxy(new SendLogToServerProxy() {
            @Override
            public void crashLogContent(List<File> files, LogUpdateCallback callback) {
                offered.addAll(files);
                callback.handleSuccess(Collections.singletonList(crashSent));
            }

            @Override
            public void updateLogFileList(List<File> files, LogUpdateCallback callback) {
                offered.addAll(files);
                callback.handleSuccess(Collections.singletonList(sent));
            }
        });
        // without the app-start strategy, setting the host sends pending crash files
        for (int i = 0; i < 100 && crashSent.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(crashSent.exists());
        assertTrue(crashKept.exists());

        Logger.uploadNormalLogs();
        LogWriter.getInstance().writeThread.runPendingTasks();
        assertEquals(4, offered.size());
        assertFalse(sent.exists());
        assertTrue(kept.exists());
        assertTrue(kept.getParentFile().exists());
    }
}
