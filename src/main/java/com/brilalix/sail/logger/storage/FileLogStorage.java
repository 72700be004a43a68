/*
 * Appends formatted log entries to size-capped log files, rolling to a new file when the current
 * one is full, missing or from an earlier day. writeLog builds the line's bytes and either writes
 * them whole or cuts them into chunks spread over several new files. Each new file starts with the
 * header from LogContentDefaultUtil.appendLog. Every write goes through writeBytes, which appends
 * to the shared file field, so writeLog, clear and createFile all act on the same current file.
 */
package com.brilalix.sail.logger.storage;

import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.logger.log.callback.CustomFileContentCallback;
import com.brilalix.sail.logger.log.util.ByteCheckUtil;
import com.brilalix.sail.logger.log.util.DateUtil;
import com.brilalix.sail.logger.log.util.LogContentDefaultUtil;
import com.brilalix.sail.logger.log.util.SailLogUtil;
import com.brilalix.sail.logger.writer.LogEntry;
import com.brilalix.sail.logger.writer.LogWriter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import decoder.StringDecoder;

import org.json.JSONObject;

/**
 * 写入日志文件，超出文件大小时拆分写入新文件
 */
public class FileLogStorage implements LogStorage {

    public String tag = StringDecoder.decode(17715);

    /**
     * Current target file: null until createFile or writeLog sets it, and reset to null by clear.
     */
    public File file;

    @Override
    public void writeLog(String filePath, String fileName, LogEntry logEntry) {
        // A configured size of 0 falls back to 1 << 20 bytes (1,048,576).
        long maxSize = Logger.getLoggerConfig().getFileMaxSize();
        if (maxSize == 0) {
            maxSize = (1 << 20);
        }
        String appendLog = LogContentDefaultUtil.appendLog();
        // Rolls over before building the line when there is no usable file or fewer than 10 bytes
        // remain.
        if (file == null || !file.exists() || (maxSize - file.length()) < 10) {
            // create new file
            LogContentDefaultUtil.checkLogDirMaxSize();
            file = LogContentDefaultUtil.createLogFile(filePath, Logger.getLoggerConfig().getFileMaxSize());
        }
        if (file == null) {
            SailLogUtil.d(tag, StringDecoder.decode(17716));
            return;
        }
        // An empty file gets the appendLog header ahead of the entry; otherwise a fixed prefix is
        // used.
        String preLog = file.length() == 0 ? LogContentDefaultUtil.appendLog() : StringDecoder.decode(17717);
        StringBuilder pLog = new StringBuilder(preLog);
        long time = DateUtil.formatBJZoneDate(logEntry.getTime());
        String placeHolder = StringDecoder.decode(17719);
        pLog.append(StringDecoder.decode(17718)).append(placeHolder).append(logEntry.getTag()).append(placeHolder).append(logEntry.getLevel()).append(placeHolder).append(time).append(placeHolder);
        // If the custom-content callback returns a map, the entry becomes a JSON object of those
        // extras plus the message. If building it throws, the plain message is used instead.
        if (Logger.getCustomFileContentCallback() != null) {
            Map<String, Object> customContent = Logger.getCustomFileContentCallback().extraInfoInFileLog();
            if (customContent != null) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    for (String key : customContent.keySet()) {
                        jsonObject.put(key, customContent.get(key));
                    }
                    jsonObject.put(StringDecoder.decode(17721), logEntry.getMessage());
                    pLog.append(jsonObject).append(StringDecoder.decode(17720));
                } catch (Exception e) {
                    pLog.append(logEntry.getMessage()).append(StringDecoder.decode(17720));
                }
            } else {
                pLog.append(logEntry.getMessage()).append(StringDecoder.decode(17720));
            }
        } else {
            pLog.append(logEntry.getMessage()).append(StringDecoder.decode(17720));
        }
        byte[] logBytes = pLog.toString().getBytes();

        // If the line fits, it is written whole, after rolling to a new headed file when the
        // current file belongs to an earlier day.
        long availableSize = maxSize - file.length();
        if (availableSize >= logBytes.length) {
            if (LogContentDefaultUtil.isFileOverDay(file)) {
                LogContentDefaultUtil.checkLogDirMaxSize();
                file = LogContentDefaultUtil.createLogFile(filePath, Logger.getLoggerConfig().getFileMaxSize());
                if (file == null) {
                    SailLogUtil.d(tag, StringDecoder.decode(17716));
                    return;
                }
                byte[] newFileFirstLine = LogContentDefaultUtil.appendLog().getBytes();
                writeBytes(newFileFirstLine);
            }
            writeBytes(logBytes);
        } else {
            // If the line doesn't fit, chunk sizes are planned: the first fills the current file,
            // and each later one fills a new file minus the header length. With maxSize 1000, a
            // 50-char header, 100 bytes free and a 350-byte line: remaining is 250, fill is 950
            // and count is 0, so sizes are [100, 250]. With 2000 remaining, count is 2, giving
            // [100, 950, 950, 100].
            long remainingSize = (long) logBytes.length - availableSize;
            List<Long> sizes = new ArrayList<>();
            sizes.add(availableSize);

            long newFileFillSize = maxSize - appendLog.length();
            // A header at least as long as maxSize leaves no room, so the entry is dropped after
            // logging an error.
            if (newFileFillSize <= 0) {
                SailLogUtil.e(tag, StringDecoder.decode(17722));
                return;
            }
            int count = (int) (remainingSize / newFileFillSize);
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    sizes.add(newFileFillSize);
                }
                long lastFileFillSize = remainingSize - newFileFillSize * count;
                if (lastFileFillSize > 0) {
                    sizes.add(lastFileFillSize);
                }
            } else {
                sizes.add(remainingSize);
            }
            int newFileCount = sizes.size();
            long start = (long) logBytes.length;
            try {
                for (long size : sizes) {
                    newFileCount = newFileCount - 1;
                    // The last chunk takes all bytes still left, so bytes held back from earlier
                    // chunks are not lost.
                    if (newFileCount == 0) {
                        size = logBytes.length;
                    }
                    byte[] currentLog = new byte[(int) size];
                    System.arraycopy(logBytes, 0, currentLog, 0, (int) size);
                    // Each chunk is shortened by the count that ByteCheckUtil.invalidCount
                    // reports; the held-back bytes start the next chunk.
                    int invalidCount = ByteCheckUtil.invalidCount(currentLog);
                    if (invalidCount > 0) {
                        currentLog = new byte[(int) (size - invalidCount)];
                        System.arraycopy(logBytes, 0, currentLog, 0, currentLog.length);
                    }
                    writeBytes(currentLog);
                    // start counts bytes not yet written; in the example above it drops from 350
                    // to 250 after the first chunk.
                    start -= currentLog.length;
                    if (newFileCount != 0) {
                        byte[] nextLine = new byte[(int) start];
                        System.arraycopy(logBytes, currentLog.length, nextLine, 0, (int) start);
                        LogContentDefaultUtil.checkLogDirMaxSize();
                        // The new file replaces file before its header is written, and logBytes
                        // becomes the unwritten tail, so the next chunk is copied from index 0
                        // again.
                        file = LogContentDefaultUtil.createLogFile(filePath, Logger.getLoggerConfig().getFileMaxSize());
                        byte[] fileFirstLine = appendLog.getBytes(StandardCharsets.UTF_8);
                        writeBytes(fileFirstLine);
                        logBytes = nextLine;
                    }
                }
            } catch (Exception e) {
                // A failure stops the split midway; chunks already written stay in their files.
                SailLogUtil.e(tag, StringDecoder.decode(17723) + e);
            }
        }
    }

    @Override
    public File getFile() {
        return file;
    }

    /**
     * Appends content at the current end of file by memory-mapping a region of exactly its length
     * there and copying into it. The file is opened on each call and closed by try-with-resources.
     */
    public final void writeBytes(byte[] content) {
        int size = content.length;
        try (RandomAccessFile rFile = new RandomAccessFile(file, StringDecoder.decode(17724))) {
            long position = rFile.length();
            FileChannel channel = rFile.getChannel();
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, position, size);
            buffer.put(content);
        } catch (IOException e) {
            SailLogUtil.e(tag, e.getMessage());
        }
    }

    @Override
    public void clear() {
        // The next writeLog sees null and creates a fresh file.
        file = null;
    }

    /**
     * Creates a file named from the current time inside a folder named by the part of another time
     * string before its separator. If the folder can't be made, file is left unchanged. A failed
     * createNewFile is only logged, and file still points at that path.
     */
    @Override
    public void createFile() {
        // 创建目录
        String filePath = LogWriter.getInstance().getLogPath();
        long time = System.currentTimeMillis();
        String placeHolder = StringDecoder.decode(17725);
        String timeStr = DateUtil.formatBJZoneDateStr(time, placeHolder);
        String[] split = timeStr.split(StringDecoder.decode(17726));
        String fileName = DateUtil.formatBJZoneDateStr(time, StringDecoder.decode(17727));
        File pFolder = new File(filePath, split[0]);
        boolean folderExists = true;
        if (!pFolder.exists()) {
            folderExists = pFolder.mkdirs();
        }
        if (!folderExists) {
            return;
        }
        File ioFile = new File(pFolder, fileName);
        try {
            ioFile.createNewFile();
        } catch (IOException e) {
            SailLogUtil.d(tag, e.toString());
        }
        file = ioFile;
    }
}
