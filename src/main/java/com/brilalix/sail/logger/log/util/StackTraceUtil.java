/*
 * Finds the first stack frame outside a given class on the current thread, which is the code that
 * called into that class.
 */
package com.brilalix.sail.logger.log.util;

public class StackTraceUtil {

    /**
     * 获取日志打印的调用栈
     * 根据某类的全路径名获取某个方法中被这个类调用时的StackTraceElement。
     * <p>
     * 简言之，就是为了获得某一指定方法被指定类调用时的信息。
     *
     * @param simpleClassName 指定调用者的完整类名称。
     * @return 某一个调用栈回溯元素StackTraceElement。
     */
    public static StackTraceElement getExternalClassStackTranceElement(String simpleClassName) {
        // getStackTrace lists the innermost frames first, so the walk moves outward from this
        // call.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        boolean topFlag = false;
        for (StackTraceElement stackTraceElement : stackTrace) {
            if (stackTraceElement.getClassName().equals(simpleClassName)) {
                //被指定类沿调用栈向上移动
                topFlag = true;
            } else if (topFlag) {
                // The first frame of another class after a matching frame is returned, so nested
                // calls within the class itself are passed over.
                return stackTraceElement;
            }
        }
        // Null when the class never appears on the stack or no frame follows it.
        return null;
    }

}
