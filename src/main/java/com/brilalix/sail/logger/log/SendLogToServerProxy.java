/*
 * Interface the logger uses to hand crash and normal log files to an uploader, which reports back
 * through LogUpdateCallback. The synchronous crash hook by default reports success with an empty
 * list.
 */
package com.brilalix.sail.logger.log;

import com.brilalix.sail.logger.callback.LogUpdateCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface SendLogToServerProxy {
    void crashLogContent(List<File> files, LogUpdateCallback logHandleCallback);

    default void startCrashLogContentSyn(List<File> files, LogUpdateCallback logHandleCallback) {
        logHandleCallback.handleSuccess(new ArrayList<>(0));
    }

    void updateLogFileList(List<File> files, LogUpdateCallback logHandleCallback);
}
