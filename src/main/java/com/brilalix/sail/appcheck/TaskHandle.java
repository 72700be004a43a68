/*
 * Wraps the started FlowRunner; chain is null when runTasks could not start one.
 */
package com.brilalix.sail.appcheck;

import com.brilalix.sail.flow.FlowRunner;

public class TaskHandle {

    public final FlowRunner chain;

    public TaskHandle(FlowRunner chain) {
        this.chain = chain;
    }

}
