/*
 * Holds the outcome of one flow step in final fields: a success flag, a message, a data payload
 * and the producing task type, with factories that fix the flag.
 */
package com.brilalix.sail.flow;

import com.brilalix.sailcommonflow.task.TaskType;

public class FlowResult {
    public final boolean success;

    public final String message;

    public final Object data;

    public final TaskType type;

    public FlowResult(boolean success, String message, Object data, TaskType taskType) {
        this.success = success;
        this.message = message;
        this.data = data;
        this.type = taskType;
    }

    /**
     * The runner passes the whole result on as the next node's input, so a failure does not by
     * itself stop a chain.
     */
    public static FlowResult failure(String message, Object data, TaskType taskType) {
        return new FlowResult(false, message, data, taskType);
    }

    public static FlowResult success(String message, Object data, TaskType taskType) {
        return new FlowResult(true, message, data, taskType);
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
