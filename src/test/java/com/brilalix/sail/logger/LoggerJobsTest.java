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
import com.brilalix.sail.logger.writer.LogEntry;
import com.brilalix.sail.logger.writer.LogWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerJobsTest {

    /** A log host that takes every file it is offered and reports them all sent. */
    private static final class RecordingProxy implements SendLogToServerProxy {
        final List<File> logs = Collections.synchronizedList(new ArrayList<>());
        final List<File> crashes = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void crashLogContent(List<File> files, LogUpdateCallback callback) {
            crashes.addAll(files);
            callback.handleSuccess(files);
        }

        @Override
        public void updateLogFileList(List<File> files, LogUpdateCallback callback) {
            logs.addAll(files);
            callback.handleSuccess(files);
        }
    }

    private static File write(String dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void logsAreFilteredQueuedReadBackAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogWriter writer = LogWriter.getInstance();
        Logger.setLogServerProxy(null);
        writer.entries.clear();

        // console-only output keeps entries out of the file queue
        Logger.init(app, new LoggerConfig.Builder().output(1).printLevel(LogLevel.INFO).build());
        Logger.e("pay", "console only");
        assertTrue(writer.entries.isEmpty());

        // file output (bit 2) with the app-start upload strategy (bit 4) queues them
        Logger.init(app, new LoggerConfig.Builder().output(3).printLevel(LogLevel.INFO).uploadStrategy(4).build());
        Logger.e("pay", "to file");
        LogEntry entry = writer.entries.peek();
        assertEquals("pay", entry.getTag());
        assertEquals("to file", entry.getMessage());
        assertTrue(Logger.getLogFilePath().startsWith(app.getFilesDir().getPath()));

        // a day folder of log files is read back by the writer's reader
        File log = write(Logger.getLogFilePath() + "/day1", "part1", "line one\nline two\n");
        assertEquals(Collections.singletonList("line one\nline two\n"), writer.writeThread.logReader.readChunks(null, 0));

        // the host uploads them (at start, or when asked); sent files and emptied folders go
        RecordingProxy proxy = new RecordingProxy();
        Logger.setLogServerProxy(proxy);
        Logger.uploadNormalLogs();
        writer.writeThread.runPendingTasks();
        assertEquals(Collections.singletonList(log), proxy.logs);
        assertFalse(log.exists());
        assertFalse(log.getParentFile().exists());

        // crash files are sent on request, off the caller's thread, and deleted once sent
        File crash = write(Logger.getCrashFilePath(), "crash1", "java.lang.IllegalStateException");
        Logger.uploadCrashLogs();
        for (int i = 0; i < 100 && crash.exists(); i++) {
            Thread.sleep(20);
        }
        assertEquals(Collections.singletonList(crash), proxy.crashes);
        assertFalse(crash.exists());
        assertTrue(Logger.uploadingFiles.isEmpty());
    }

    @Test
    public void fileReaderKeepsTheEntryAfterTheLastStartLine() throws Exception {
        String start = decoder.StringDecoder.decode(18096);
        File log = write(RuntimeEnvironment.getApplication().getFilesDir().getPath(), "entries.log",
                start + "\nfirst\n" + start + "\nlast\n");
        List<String> chunks = com.brilalix.sail.logger.reader.FileLogReader.readChunksBySize(log.getPath(), 0);
        assertEquals(1, chunks.size());
        assertTrue(chunks.get(0), chunks.get(0).endsWith("last" + decoder.StringDecoder.decode(18097)));
    }
}
