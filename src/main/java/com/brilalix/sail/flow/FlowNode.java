/*
 * A chain link: execute maps the prior result to this node's result, and getNext returns the next
 * node or null.
 */
package com.brilalix.sail.flow;

import com.brilalix.sailcommonflow.task.TaskType;

public interface FlowNode {
    FlowNode getNext();

    FlowResult execute(FlowRunner flowRunner, FlowResult flowResult);

    TaskType getType();
}
