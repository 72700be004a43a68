/*
 * Base for flow nodes whose successor and task type are stored fields. Subclasses supply execute,
 * and chains are built by calling setNext on each task.
 */
package com.brilalix.sail.flow;

import com.brilalix.sailcommonflow.task.TaskType;

public abstract class FlowTask implements FlowNode {

    public FlowNode next; //下一步
    public boolean finished;
    public TaskType type; //任务类型

    public FlowTask(TaskType taskType) {
        this.type = taskType;
    }

    @Override
    public FlowNode getNext() {
        return this.next;
    }

    @Override
    public TaskType getType() {
        return this.type;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void setNext(FlowNode flowNode) {
        this.next = flowNode;
    }
}
