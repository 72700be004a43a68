/*
 * Singleton entry point for logging. log prints every line to the console by level, and once
 * Logger has initialized it also queues a LogEntry into a ConcurrentLinkedQueue shared with a
 * single WriteThread. That thread is created with the writer but is started only on the first
 * queued entry that arrives with a non-empty device number. Later entries just wake it. Move and
 * upload requests are passed to the same thread as pending tasks, so all file work happens on that
 * one thread.
 */
package com.brilalix.sail.logger.writer;

import android.text.TextUtils;

import com.brilalix.sail.logger.log.LogLevel;
import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.logger.log.SendLogToServerProxy;
import com.brilalix.sail.logger.log.util.DateUtil;
import com.brilalix.sail.logger.log.util.SailLogUtil;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;

import decoder.StringDecoder;

/**
 * 控制写入日志时的逻辑，写入单位为一行
 */
public class LogWriter
{
    public static final String nameTag = null;
    public static final String levelTag = null;
    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built writer.
     */
    public static volatile LogWriter instance;

    /**
     * 写日志的线程
     */
    public WriteThread writeThread;

    /**
     * 待写入的数据
     */
    public final ConcurrentLinkedQueue<LogEntry> entries = new ConcurrentLinkedQueue<>();

    static
    {
        // Runs at class load, before any decode call in this class.
        StringDecoder.init(LogWriter.class, 124);
    }

    /**
     * 写入日志，一行为单位
     *
     * @param name  日志 name
     * @param level 日志级别
     * @param print 需要写入日志的内容
     */
    public void log(String name, String level, String print)
    {
        // Console output happens even before Logger is initialized and ignores the level filter.
        // Only the file queue is gated.
        printLog(level, print);
        if (Logger.isLoggerInitSuccess)
        {
            enqueue(name, level, print);
        }
    }

    /**
     * 获取格式化的日志文件的时间戳
     *
     * @return 时间戳
     */
    public String getTimestamp()
    {
        return String.valueOf(DateUtil.getCurrentBJDate());
    }

    /**
     * Synchronized so two callers cannot both find the thread not alive and both call start. A
     * second Thread.start would throw IllegalThreadStateException.
     */
    public final synchronized void enqueue(String name, String level, String entryMsg)
    {
        // 不输出到文件且不是指定 name 的日志，直接返回
        if (!Logger.getLoggerConfig().getOutput().outputFile()
                && !StringDecoder.decode(21462).equals(name))
        {
            // Skips the entry when file output is off, unless the name equals a decoded value.
            return;
        }
        // 按日志级别筛选
        if (!isLoggable(level))
        {
            // Entries ranked below the configured print level are dropped here, before any
            // LogEntry is built.
            return;
        }
        LogEntry entry = new LogEntry();
        entry.setLevel(level);
        entry.setMessage(entryMsg);
        entry.setTag(name);
        entry.setTime(System.currentTimeMillis());
        // The entry is queued before the device-number check, so entries build up while the number
        // is empty and get written once the thread starts.
        entries.add(entry);
        // 设备号为空时不启动写线程
        if (isDeviceNoEmpty())
        {
            // While the device number is empty, an entry whose level equals a decoded value clears
            // the whole queue, dropping every pending entry including this one.
            if (StringDecoder.decode(21463).equals(level))
            {
                entries.clear();
            }
        }
        else
        {
            // The first qualifying enqueue starts the thread. After that, each enqueue only
            // notifies it.
            if (!writeThread.isAlive())
            {
                SailLogUtil.i(StringDecoder.decode(21464), StringDecoder.decode(21465));
                writeThread.start();
            }
            else
            {
                writeThread.wakeUp();
            }
        }
    }

    public final void printLog(String level, String msg)
    {
        // A level matching none of the four decoded values prints nothing.
        String tag = StringDecoder.decode(21457);
        if (level.equals(StringDecoder.decode(21461)))
        {
            SailLogUtil.i(tag, msg);
        }
        else if (level.equals(StringDecoder.decode(21460)))
        {
            SailLogUtil.w(tag, msg);
        }
        else if (level.equals(StringDecoder.decode(21459)))
        {
            SailLogUtil.d(tag, msg);
        }
        else if (level.equals(StringDecoder.decode(21458)))
        {
            SailLogUtil.e(tag, msg);
        }
    }

    /**
     * 迁移日志
     */
    public void moveLogs()
    {
        writeThread.scheduleMoveLogs();
    }

    /**
     * 上传日志
     *
     * @param proxy 代理类
     */
    public void upload(SendLogToServerProxy proxy)
    {
        writeThread.scheduleUpload(proxy);
    }

    /**
     * 根据日志级别，来筛选记录信息
     *
     * @param entryLevel 日志等级
     * @return 是否满足日志等级需求
     */
    public boolean isLoggable(String entryLevel)
    {
        String level = Logger.getLoggerConfig().getPrintLevel();
        if (level != null)
        {
            // Compares numeric ranks from LogLevel.getLevel. An entry passes when its rank is at
            // least the configured one, and a null configured level rejects every entry.
            return LogLevel.getLevel(entryLevel) >= LogLevel.getLevel(level);
        }
        return false;
    }

    public LogWriter()
    {
        // Creates the thread without starting it. Starting is left to enqueue.
        initWriteThread();
    }

    public static LogWriter getInstance()
    {
        if (instance == null)
        {
            synchronized (LogWriter.class)
            {
                if (instance == null)
                {
                    instance = new LogWriter();
                }
            }
        }
        return instance;
    }

    /**
     * 获取当前正在写入的日志文件
     *
     * @return 文件
     */
    public File getCurrentLogFile()
    {
        return writeThread.getCurrentFile();
    }

    /**
     * 获取日志存储路径
     *
     * @return 文件路径
     */
    public String getLogPath()
    {
        return Logger.getLogFilePath();
    }

    public final void initWriteThread()
    {
        if (writeThread == null)
        {
            writeThread = new WriteThread(entries);
            // The null check above keeps one thread per writer, so naming happens once.
            writeThread.setName(StringDecoder.decode(21466));
        }
    }

    public final boolean isDeviceNoEmpty()
    {
        // True for a null or empty device number. enqueue relies on this to hold back the write
        // thread.
        return TextUtils.isEmpty(Logger.getLoggerConfig().getDeviceNo());
    }
}
