/*
 * Answers a StageDispatchTask by storing the reported stage in the shared array and releasing the
 * latch that awaitStage waits on.
 */
package com.brilalix.sail.flow;

import com.brilalix.sailcommonflow.core.FlowStage;

public class StageDispatchCallback implements StageCallback {
    public final StageDispatchTask task;

    public StageDispatchCallback(StageDispatchTask stageDispatchTask) {
        this.task = stageDispatchTask;
    }

    @Override
    public void onStage(FlowStage flowStage) {
        this.task.stages[0] = flowStage;
        this.task.latch.countDown();
    }
}
