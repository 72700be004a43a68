/*
 * Contract for log sinks: append an entry, expose the current file, reset it and create one.
 */
package com.brilalix.sail.logger.storage;

import com.brilalix.sail.logger.writer.LogEntry;

import java.io.File;

/**
 * 日志存储接口
 */
public interface LogStorage {

    void writeLog(String filePath, String fileName, LogEntry logEntry);

    File getFile();

    void clear();

    void createFile();

}
