/*
 * Answers an InterruptDispatchTask: it records the listener's stage in the shared one-slot array,
 * then releases the latch so awaitInterrupt can return that stage.
 */
package com.brilalix.sail.flow;

import com.brilalix.sailcommonflow.core.FlowStage;

public class InterruptDispatchCallback implements StageCallback {
    public final InterruptDispatchTask task;

    public InterruptDispatchCallback(InterruptDispatchTask interruptDispatchTask) {
        this.task = interruptDispatchTask;
    }

    @Override
    public void onStage(FlowStage flowStage) {
        this.task.stages[0] = flowStage;
        this.task.latch.countDown();
    }
}
