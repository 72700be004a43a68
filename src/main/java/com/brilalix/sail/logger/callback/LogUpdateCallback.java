/*
 * Callback that receives the list of files once a log upload reports success.
 */
package com.brilalix.sail.logger.callback;

import java.io.File;
import java.util.List;

public interface LogUpdateCallback {

    void handleSuccess(List<File> filePaths);
}
