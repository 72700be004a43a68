/*
 * Logging hooks with empty bodies: callers still build tag and message, which are then dropped.
 */
package com.brilalix.sail.util3;

public abstract class LogUtils {

    // 日志输出已关闭
    public static void logDebug(String tag, String message) {
    }

    public static void logWarn(String tag, String message) {
    }

    public static void logInfo(String tag, String message) {
    }
}
