/*
 * Groups constants shared by the logger (a line marker, source tags, a content split limit and a
 * parameter separator), all assigned when the class loads.
 */
package com.brilalix.sail.logger.log;

import decoder.StringDecoder;

/**
 * 日志常量
 */

public class LogConstants {
    //行头标记
    public static final String LINE_FIRST = null;
    //app来源标签
    public static final String APP_SOURCE = null;
    //sdk来源标签
    public static final String SDK_SOURCE = null;

    /**
     * 日志内容拆分的最大大小
     */
    public static final long SPLIT_LOG_CONTENT_MAX_SIZE = 0L;
    //参数分隔符
    public static final String SPLIT_PARAMS_SPECIAL_SYMBOL = null;

    //字段值在类加载时由 StringDecoder 填充
    static {
        // Runs once, on first use of the class, before any field can be read.
        StringDecoder.initFields(LogConstants.class, 191);
    }
}
