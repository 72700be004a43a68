/*
 * Runnable that FlowRunner.awaitInterrupt posts to the main thread. It calls the listener's
 * onBeforeNode with the node about to run and its input, and passes a callback that fills the
 * stage array and opens the latch.
 */
package com.brilalix.sail.flow;

import com.brilalix.sailcommonflow.core.FlowStage;

import java.util.concurrent.CountDownLatch;

public class InterruptDispatchTask implements Runnable {
    public final FlowRunner runner;
    public final FlowNode node;
    public final FlowResult input;
    public final FlowStage[] stages;

    public final CountDownLatch latch;

    public InterruptDispatchTask(FlowRunner flowRunner, FlowNode flowNode, FlowResult flowResult, FlowStage[] flowStageArr, CountDownLatch countDownLatch) {
        this.runner = flowRunner;
        this.node = flowNode;
        this.input = flowResult;
        this.stages = flowStageArr;
        this.latch = countDownLatch;
    }

    @Override
    public void run() {
        FlowRunner.getListener(this.runner).onBeforeNode(this.node, this.input, new InterruptDispatchCallback(this));
    }
}
