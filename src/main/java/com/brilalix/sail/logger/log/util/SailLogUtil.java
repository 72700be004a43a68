/*
 * Sends log messages to the Android console, gated by the logger's console output flag and by
 * LogWriter's level check. The public level methods call prepareLog, which replaces null
 * arguments, splits long text into segments and adds the thread name to the last segment. Each
 * segment then goes through printLog, which maps the level string to an android.util.Log call.
 */
package com.brilalix.sail.logger.log.util;

import android.util.Log;

import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.logger.writer.LogWriter;

import decoder.StringDecoder;

public class SailLogUtil {
    private static final String PRINT_COMMON_CLASS_NAME = null;
    private static final String PRINT_COMMON_LINE_NUMBER = null;
    private static final String PRINT_COMMON_METHOD_NAME = null;
    private static final String PRINT_COMMON_THREAD_NAME = null;
    private static final String PRINT_DIVIDED_SYMBOLS = null;
    private static final String PRINT_DIVIDED_SYMBOLS_BLANK = null;

    static {
        StringDecoder.initFields(SailLogUtil.class, 144);
    }

    private static boolean canPrint(String level) {
        // Console output must be switched on in the logger config, and the level must pass
        // LogWriter.isLoggable.
        if (!Logger.getLoggerConfig().getOutput().outputConsole()) {
            return false;
        }
        if (!LogWriter.getInstance().isLoggable(level)) {
            return false;
        }
        return true;
    }


    public static void d(String tag, String msg) {
        prepareLog(StringDecoder.decode(15272), tag, msg);
    }

    public static void e(String tag, String msg) {
        prepareLog(StringDecoder.decode(15273), tag, msg);
    }

    public static void i(String tag, String msg) {
        prepareLog(StringDecoder.decode(15274), tag, msg);
    }

    private static void prepareLog(String level, String tag, String msg) {
        if (!canPrint(level)) {
            return;
        }
        String fallback = StringDecoder.decode(15275);
        // A null tag and a null message both become the same fallback text, so the length math
        // below never sees null.
        if (tag == null) {
            tag = fallback;
        }
        if (msg == null) {
            msg = fallback;
        }
        // 分段输出，每段长度受 tag 长度影响
        int segmentSize = 2001 - tag.length();
        // Segments are 2001 minus the tag length, so the tag must be shorter than 2001 characters.
        // Example: a 10-character tag gives 1991-character segments, so a 5000-character message
        // prints two full segments and then the last 1018 characters with the thread prefix.
        int length = msg.length();
        while (length > segmentSize) {
            String logContent = msg.substring(0, segmentSize);
            msg = msg.substring(segmentSize);
            length = msg.length();
            printLog(level, tag, logContent);
        }

        String threadName = Thread.currentThread().getName();
        // Only the final segment carries the thread name prefix.
        msg = StringDecoder.decode(15276) + StringDecoder.decode(15277) + threadName + StringDecoder.decode(15278) + msg;
        printLog(level, tag, msg);
    }

    private static void printLog(String level, String tag, String msg) {
        // The level check runs again for each segment.
        if (!canPrint(level)) {
            return;
        }
        // A level string that matches none of the four branches prints nothing.
        if (level.equals(StringDecoder.decode(15279))) {
            Log.e(tag, msg);
        } else if (level.equals(StringDecoder.decode(15280))) {
            Log.d(tag, msg);
        } else if (level.equals(StringDecoder.decode(15281))) {
            Log.w(tag, msg);
        } else if (level.equals(StringDecoder.decode(15282))) {
            Log.i(tag, msg);
        }

    }

    public static void w(String tag, String msg) {
        prepareLog(StringDecoder.decode(15283), tag, msg);
    }
}
