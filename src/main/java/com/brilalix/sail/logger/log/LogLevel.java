/*
 * Holds the log level names as string constants filled at class load, and maps a level string to
 * an integer from 1 to 4.
 */
package com.brilalix.sail.logger.log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import decoder.StringDecoder;

/**
 * 日志级别
 */
public class LogLevel {
    /**
     * debug 级别
     */
    public static final String DEBUG = null;
    /**
     * info 级别
     */
    public static final String INFO = null;
    /**
     * warn 级别
     */
    public static final String WARN = null;
    /**
     * error 级别
     */
    public static final String ERROR = null;

    //字段值在类加载时由 StringDecoder 填充
    static {
        StringDecoder.initFields(LogLevel.class, 306);
    }

    /**
     * Marks parameters meant to hold one of these level strings; with source retention it is
     * dropped at compile time and checks nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogLevelMarker {
    }

    /**
     * 将文本格式的日志等级转换为整数表示
     *
     * @param level 等级名称
     * @return 日志等级
     */
    public static int getLevel(@LogLevelMarker String level) {
        // Tries three decoded names in turn and returns 2, 3 or 4 on the first match; any other
        // string gives 1, and a null level throws NullPointerException.
        if (level.equals(StringDecoder.decode(12375))) {
            return 2;
        }
        if (level.equals(StringDecoder.decode(12374))) {
            return 3;
        }
        if (level.equals(StringDecoder.decode(12373))) {
            return 4;
        }
        return 1;
    }
}
