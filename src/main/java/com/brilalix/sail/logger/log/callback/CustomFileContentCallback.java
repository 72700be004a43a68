/*
 * Callback interface whose single method returns extra key-value data to include in file log
 * content.
 */
package com.brilalix.sail.logger.log.callback;

import java.util.Map;

/**
 * 回调 获取自定义日志文件内容
 */
public interface CustomFileContentCallback {
    Map<String, Object> extraInfoInFileLog();
}
