/*
 * Single consumer thread for the log queue. Each pass of run holds a static lock while it runs the
 * queued tasks and polls one LogEntry. The entry is written through LogStorage to the log path
 * under logFileName, and then handleStrategy may upload logs or delete expired files. When the
 * queue and task list are empty, the thread waits on the same lock until wakeUp notifies it. The
 * writing flag lets wakeUp skip the notify while a pass is in progress.
 */
package com.brilalix.sail.logger.writer;

import com.brilalix.sail.logger.callback.LogUpdateCallback;
import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.logger.log.SendLogToServerProxy;
import com.brilalix.sail.logger.log.util.LogContentDefaultUtil;
import com.brilalix.sail.logger.log.util.SailLogUtil;
import com.brilalix.sail.logger.reader.DefaultLogReader;
import com.brilalix.sail.logger.reader.LogReader;
import com.brilalix.sail.logger.storage.FileLogStorage;
import com.brilalix.sail.logger.storage.LogStorage;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

import decoder.StringDecoder;

/**
 * 写日志的线程，使用 wait、notify 来唤醒线程
 */
public class WriteThread extends Thread
{
    public static final String threadTag = null;
    /**
     * Shared by every instance. It guards wait/notify and every loop pass in run.
     */
    public static final Object lock;
    public LogStorage fileManager;
    /**
     * 保证生命周期
     */
    public volatile boolean running = true;
    /**
     * 记录日志文件名称
     */
    public volatile String logFileName;

    public final ConcurrentLinkedQueue<LogEntry> queue;
    public LogReader logReader;
    /**
     * 线程是否正在处理任务
     */
    public volatile boolean writing;
    /**
     * A synchronized list, because other threads add tasks while this thread drains them.
     */
    public final List<Runnable> pendingTasks = Collections.synchronizedList(new ArrayList<>());

    static
    {
        StringDecoder.init(WriteThread.class, 442);
        // Assigned in the static block after StringDecoder.init, so it exists before any instance
        // runs.
        lock = new Object();
    }

    public WriteThread(ConcurrentLinkedQueue<LogEntry> deque)
    {
        this.queue = deque;
        // Instance fields are still null at this point in the constructor, so the default
        // FileLogStorage and DefaultLogReader are always created.
        if (fileManager == null)
        {
            fileManager = new FileLogStorage();
        }
        if (logReader == null)
        {
            logReader = new DefaultLogReader();
        }
    }

    /**
     * 删除日志目录下名称不是当前日志文件名的文件
     */
    public final void deleteOtherFiles()
    {
        File directory = new File(LogWriter.getInstance().getLogPath());
        if (directory.exists())
        {
            File[] listFiles = directory.listFiles();
            if (listFiles != null)
            {
                for (File file : listFiles)
                {
                    String name = file.getName();
                    // Keeps only entries whose name equals logFileName and deletes every other
                    // file in the log directory.
                    if (!logFileName.equals(name))
                    {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * 按照日志保存策略，删除过期的日志文件
     */
    public final void deleteExpiredFiles() throws ParseException
    {
        // Every listed file name must parse with the decoded date pattern. An unparsable name
        // throws ParseException, which ends the loop, and handleStrategy catches it. Age is an
        // absolute difference, so a name dated ahead of now is judged the same way. Example: an
        // effective time of 86400000 ms with a file named about 172800000 ms in the past means
        // 172800000 > 86400000, so the file is deleted.
        List<File> logFiles = logReader.listLogFiles();
        SimpleDateFormat format = new SimpleDateFormat(StringDecoder.decode(21525), Locale.getDefault());
        for (File file : logFiles)
        {
            Date date = format.parse(file.getName());
            long differ = Math.abs(System.currentTimeMillis() - date.getTime());
            if (differ > Logger.getLoggerConfig().getEffectiveTime())
            {
                file.delete();
            }
        }
    }

    /**
     * 添加日志迁移任务并唤醒线程
     */
    public void scheduleMoveLogs()
    {
        // The task runs later on this thread inside the locked pass, not on the caller's thread.
        pendingTasks.add(new Runnable()
        {
            @Override
            public void run()
            {
                File currentFile = fileManager.getFile();
                if (currentFile != null && currentFile.exists())
                {
                    File parentFile = currentFile.getParentFile();
                    File toFile = new File(Logger.getLogFilePath(),
                            parentFile.getName());
                    // Moves the current file's folder into the log path under the same folder
                    // name. The move is skipped when the folder already lies at or under that
                    // target.
                    if (!parentFile.getAbsolutePath().contains(toFile.getAbsolutePath()))
                    {
                        try
                        {
                            LogContentDefaultUtil.moveFilesTo(parentFile, toFile);
                        }
                        catch (IOException e)
                        {
                            String msg = StringDecoder.decode(13035) + e;
                            SailLogUtil.d(StringDecoder.decode(13034), msg);
                        }
                        finally
                        {
                            // Storage is cleared whether or not the move failed, so it no longer
                            // points at the moved file.
                            fileManager.clear();
                        }
                    }
                }
            }
        });
        // Wakes the thread so the task runs even when no log entry follows.
        wakeUp();
    }

    public void scheduleUpload(SendLogToServerProxy proxy)
    {
        pendingTasks.add(new Runnable()
        {
            @Override
            public void run()
            {
                uploadLogs(proxy);
            }
        });
        wakeUp();
    }

    /**
     * Called after each written entry. When error upload is enabled, the level equals a decoded
     * value and a proxy exists, it uploads and returns, which skips expiry cleanup for that entry.
     * In every other case, expired files are deleted.
     */
    public final void handleStrategy(String level)
    {
        // 保存策略执行
        if (Logger.getLoggerConfig().getStrategy().isErrorUpload()
                && StringDecoder.decode(21522).equals(level))
        {
            SendLogToServerProxy proxy = Logger.getSendLogToServerProxy();
            if (proxy != null)
            {
                uploadLogs(proxy);
                return;
            }
        }
        try
        {
            deleteExpiredFiles();
        }
        catch (ParseException e)
        {
            String msg = StringDecoder.decode(21523) + e;
            SailLogUtil.d(StringDecoder.decode(21524), msg);
        }
    }

    /**
     * 删除已上传完成的日志文件和日志目录
     *
     * @param logFiles 待删除的日志文件
     */
    public void deleteUploadedFiles(List<File> logFiles)
    {
        // A null list deletes nothing, and the directory cleanup is skipped as well.
        if (logFiles != null)
        {
            //只删除已经上传完成的日志文件
            for (File logFile : logFiles)
            {
                logFile.delete();
            }

            File directory = new File(LogWriter.getInstance().getLogPath());
            if (directory.exists())
            {
                File[] listFiles = directory.listFiles();
                if (listFiles != null)
                {
                    //只删除空的日志目录
                    for (File logdirFile : listFiles)
                    {
                        // A subfolder is removed only when it lists as empty or cannot be listed,
                        // so folders still holding files survive.
                        if (logdirFile.isDirectory()
                                && (logdirFile.listFiles() == null
                                || logdirFile.listFiles().length == 0))
                        {
                            logdirFile.delete();
                        }
                    }
                }
            }
        }
    }

    public final void uploadLogs(SendLogToServerProxy proxy)
    {
        if (proxy != null)
        {
            List<File> files = LogContentDefaultUtil.getLogFiles();
            if (!files.isEmpty())
            {
                long currentTime = System.currentTimeMillis();
                File file = getCurrentFile();
                // The file's creation time comes from its name. Example: a file created 3000 ms
                // ago is under 5000 ms, so it is kept out of the upload. At 6000 ms it is
                // included, and the storage's current file is cleared before the list goes to the
                // proxy.
                if (file != null && currentTime - LogContentDefaultUtil.getFileCreateTime(file.getName()) < 5000L)
                {
                    // 当前日志文件创建不足 5 秒，不上传该文件
                    files.remove(file);
                }
                else
                {
                    // 释放当前日志文件
                    fileManager.clear();
                }
                if (!files.isEmpty())
                {
                    // Only the files the proxy reports back in handleSuccess are deleted, not the
                    // whole list that was sent.
                    proxy.updateLogFileList(files, new LogUpdateCallback()
                    {
                        @Override
                        public void handleSuccess(List<File> logFiles)
                        {
                            deleteUploadedFiles(logFiles);
                        }
                    });
                }
            }
        }
    }

    /**
     * 获取当前在使用中的日志文件
     */
    public File getCurrentFile()
    {
        return fileManager.getFile();
    }

    public void wakeUp()
    {
        // 仅在线程未处于处理状态时唤醒线程
        if (!writing)
        {
            // The notify is skipped while a pass is running, because run checks the queue and task
            // list again before it waits.
            synchronized (lock)
            {
                SailLogUtil.i(StringDecoder.decode(21526), StringDecoder.decode(21527));
                lock.notify();
            }
        }
    }

    public final void runPendingTasks()
    {
        // Works on a snapshot, so tasks added while these run wait for the next pass. removeAll
        // then removes only the tasks that actually ran.
        ArrayList<Runnable> clone = new ArrayList<>(pendingTasks);
        for (Runnable task : clone)
        {
            task.run();
        }
        pendingTasks.removeAll(clone);
    }

    @Override
    public void run()
    {
        super.run();
        while (running)
        {
            // The lock is held for the whole pass, so a producer's wakeUp blocks until the pass
            // ends or the thread waits.
            synchronized (lock)
            {
                writing = true;
                runPendingTasks();
                LogEntry entry = queue.poll();
                if (entry == null)
                {
                    try
                    {
                        SailLogUtil.i(StringDecoder.decode(21528), StringDecoder.decode(21529));
                        writing = false;
                        // Checking again before waiting keeps an entry or task that arrived after
                        // the poll from being missed. wait releases the lock until a notify comes.
                        if (queue.isEmpty() && pendingTasks.isEmpty())
                        {
                            lock.wait();
                        }
                        writing = true;
                    }
                    catch (InterruptedException e)
                    {
                        // An interrupt only ends the wait. The loop goes on for as long as running
                        // stays true.
                        writing = false;
                    }
                }
                else
                {
                    // Writes one entry per pass, so the task list is checked between every pair of
                    // entries.
                    fileManager.writeLog(LogWriter.getInstance().getLogPath(), logFileName, entry);
                    handleStrategy(entry.getLevel());
                }
            }
        }
    }
}
