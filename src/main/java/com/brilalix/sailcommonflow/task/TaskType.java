package com.brilalix.sailcommonflow.task;

/**
 * The startup checks that a caller can ask the check runner for.
 */
public enum TaskType {
    SAIL_TASK_CHECK_ROOT,
    SAIL_TASK_CHECK_NETWORK,
    SAIL_TASK_CHECK_MAINTENANCE,
    SAIL_TASK_CHECK_MIN_OS_VERSION,
    SAIL_TASK_CHECK_NEW_OS_BLACK_LIST,
    SAIL_TASK_CHECK_NEW_VERSION,
    SAIL_TASK_CHECK_NEW_CERTS,
    SAIL_TASK_DOWNLOAD_CERTS,
    SAIL_TASK_ZIP_TASK
}
