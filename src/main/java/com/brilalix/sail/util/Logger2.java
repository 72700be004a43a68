/*
 * Writes Android log messages at four levels, gated by a flag read from the AppContext config.
 * Each public method passes its decoded level string to logChunked, which splits long messages and
 * hands each piece to printLog. printLog compares the level with its own decoded strings, and a
 * level that matches none of them is dropped silently.
 */
package com.brilalix.sail.util;

import android.util.Log;

import com.brilalix.sail.app.AppContext;

import guard.StringDecoder;

public abstract class Logger2 {
    /**
     * The flag is read once, at class initialization, so later config changes have no effect on
     * logging.
     */
    private final static boolean logEnabled = AppContext.getConfig().isOpenLog();

    public static void logDebug(String tag, String message) {
        logChunked(StringDecoder.decode(7568), tag, message);
    }

    public static void logError(String tag, String message) {
        logChunked(StringDecoder.decode(7573), tag, message);
    }

    /**
     * 分段打印日志工具
     * @param level 日志级别
     * @param tag TAG
     * @param message 日志内容
     */
    private static void logChunked(String level, String tag, String message) {
        if (!logEnabled)  return;

        String elfTag = StringDecoder.decode(7569);
        if (tag == null) tag = elfTag;
        if (message == null) message = elfTag;

        // The chunk size is 2001 minus the tag length. With a 10-character tag, a 5000-character
        // message logs two 1991-character chunks and then the remaining 1018 characters with the
        // prefix.
        int maxL = 2001 - tag.length();
        while (message.length() > maxL) {
            String chunk = message.substring(0, maxL);
            printLog(level, tag, chunk);
            message = message.substring(maxL);
        }

        // 记录线程信息
        String threadName = Thread.currentThread().getName();
        // Only this last piece carries the thread name and the decoded prefix; earlier chunks are
        // logged without them.
        printLog(level, tag, StringDecoder.decode(7570) + StringDecoder.decode(7571) + threadName + StringDecoder.decode(7572) + message);
    }

    /**
     * 内部辅助方法：根据 level 输出日志
     */
    private static void printLog(String level, String tag, String message) {
        if (level.equals(StringDecoder.decode(7577))) {
            Log.d(tag, message);
        } else if (level.equals(StringDecoder.decode(7576))) {
            Log.e(tag, message);
        } else if (level.equals(StringDecoder.decode(7575))) {
            Log.i(tag, message);
        } else if (level.equals(StringDecoder.decode(7574))) {
            Log.w(tag, message);
        }
    }


    public static void logInfo(String tag, String message) {
        logChunked(StringDecoder.decode(7578), tag, message);
    }

    public static void logWarn(String tag, String message) {
        logChunked(StringDecoder.decode(7579), tag, message);
    }
}
