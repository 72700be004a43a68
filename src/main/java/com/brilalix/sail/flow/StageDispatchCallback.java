package com.brilalix.sail.flow;

import com.brilalix.sailcommonflow.core.FlowStage;

public class StageDispatchCallback implements StageCallback {
    public final StageDispatchTask task;

    public StageDispatchCallback(StageDispatchTask stageDispatchTask) {
        this.task = stageDispatchTask;
    }

    @Override
    public void onStage(FlowStage flowStage) {
        StageDispatchTask stageDispatchTask = this.task;
        // The stage is stored before countDown, so the waiting thread sees it once await returns.
        stageDispatchTask.stages[0] = flowStage;
        stageDispatchTask.latch.countDown();
    }
}
