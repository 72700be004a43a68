/*
 * Appends one line per entry, carrying device model, process id, the configured device number and
 * app version, to a file chosen on each writeLog call.
 */
package com.brilalix.sail.logger.storage;

import android.os.Build;

import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.logger.log.util.DateUtil;
import com.brilalix.sail.logger.log.util.SailLogUtil;
import com.brilalix.sail.logger.writer.LogEntry;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import decoder.StringDecoder;

/**
 * 将带设备信息的日志记录追加写入指定文件
 */
public class RecordLogStorage implements LogStorage {

    public static final String TAG = null;
    /**
     * Set only by writeLog, to the last target; clear and createFile leave it untouched.
     */
    public File file;

    // 静态字段的值在类加载时注入
    static {
        StringDecoder.initFields(RecordLogStorage.class, 235);
    }

    @Override
    public void writeLog(String filePath, String fileName, LogEntry logEntry) {

        // 创建文件夹目录
        File folder = new File(filePath);
        // If the directory is missing and mkdirs fails, the entry is dropped.
        boolean dirExists = true;
        if (!folder.exists()) {
            dirExists = folder.mkdirs();
        }
        if (!dirExists) {
            return;
        }

        // 创建文件对象
        file = new File(folder, fileName);
        // Each line is also echoed through SailLogUtil.d before it is written.
        String msgContent = buildLogLine(logEntry);
        String message = StringDecoder.decode(17706) + msgContent;
        String tag = StringDecoder.decode(17707);
        SailLogUtil.d(tag, message);

        // 写入数据
        byte[] contentBytes = msgContent.getBytes();
        int length = contentBytes.length;
        // Appends by mapping exactly the line's length at the file's current end, as
        // FileLogStorage.writeBytes does; no size limit or rollover applies here.
        try (RandomAccessFile rFile = new RandomAccessFile(file, StringDecoder.decode(17708))) {
            long position = rFile.length();
            FileChannel channel = rFile.getChannel();
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, position, length);
            buffer.put(contentBytes);
        } catch (IOException e) {
            SailLogUtil.e(tag, e.getMessage());
        }
    }

    /**
     * Fields are joined by one separator, with fixed text before the first and after the last:
     * model, pid, tag, level, time, device number, app version, OS release and message.
     */
    public final String buildLogLine(LogEntry logEntry) {
        long time = DateUtil.formatBJZoneDate(logEntry.getTime());
        String placeHolder = StringDecoder.decode(17704);
        return StringDecoder.decode(17703) + placeHolder + Build.MODEL
                + placeHolder + android.os.Process.myPid()
                + placeHolder + logEntry.getTag()
                + placeHolder + logEntry.getLevel()
                + placeHolder + time
                + placeHolder + Logger.getLoggerConfig().getDeviceNo()
                + placeHolder + Logger.getLoggerConfig().getAppVersion()
                + placeHolder + Build.VERSION.RELEASE
                + placeHolder + logEntry.getMessage()
                + StringDecoder.decode(17705);
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public void clear() {
    }

    @Override
    public void createFile() {
    }

}
