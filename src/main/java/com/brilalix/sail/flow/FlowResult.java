package com.brilalix.sail.flow;

import com.brilalix.sailcommonflow.task.TaskType;

/**
 * Immutable outcome of one node. data may hold any object; ZipTaskFlow stores a list of results in
 * it.
 */
public class FlowResult {
    public final boolean success;

    public final String message;

    public final Object data;

    public final TaskType type;

    public FlowResult(boolean z, String str, Object obj, TaskType taskType) {
        this.success = z;
        this.message = str;
        this.data = obj;
        this.type = taskType;
    }

    /**
     * These factories differ only in the success flag. Message, data and type are stored as given.
     */
    public static FlowResult failure(String str, Object obj, TaskType taskType) {
        return new FlowResult(false, str, obj, taskType);
    }

    public static FlowResult success(String str, Object obj, TaskType taskType) {
        return new FlowResult(true, str, obj, taskType);
    }

    public Object getData() {
        return this.data;
    }

    public String getMessage() {
        return this.message;
    }

    public TaskType getType() {
        return this.type;
    }
}
