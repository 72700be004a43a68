package com.brilalix.sail.flow;

import com.brilalix.sailcommonflow.core.FlowStage;

public class InterruptDispatchCallback implements StageCallback {
    public final InterruptDispatchTask task;

    public InterruptDispatchCallback(InterruptDispatchTask interruptDispatchTask) {
        this.task = interruptDispatchTask;
    }

    @Override
    public void onStage(FlowStage flowStage) {
        InterruptDispatchTask interruptDispatchTask = this.task;
        // The stage is stored before countDown, so awaitInterrupt reads the listener's answer and
        // not the default.
        interruptDispatchTask.stages[0] = flowStage;
        interruptDispatchTask.latch.countDown();
    }
}
