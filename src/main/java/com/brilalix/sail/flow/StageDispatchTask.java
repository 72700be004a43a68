/*
 * Runnable that FlowRunner.awaitStage posts to the main thread. It hands the listener's runNode
 * the node just executed and that node's output, with a callback that stores the chosen stage and
 * opens the latch.
 */
package com.brilalix.sail.flow;

import com.brilalix.sailcommonflow.core.FlowStage;

import java.util.concurrent.CountDownLatch;

public class StageDispatchTask implements Runnable {
    public final FlowRunner runner;
    public final FlowNode node;
    public final FlowResult input;
    public final FlowStage[] stages;

    public final CountDownLatch latch;

    public StageDispatchTask(FlowRunner flowRunner, FlowNode flowNode, FlowResult flowResult, FlowStage[] flowStageArr, CountDownLatch countDownLatch) {
        this.runner = flowRunner;
        this.node = flowNode;
        this.input = flowResult;
        this.stages = flowStageArr;
        this.latch = countDownLatch;
    }

    @Override
    public void run() {
        FlowRunner.getListener(this.runner).runNode(this.node, this.input, new StageDispatchCallback(this));
    }
}
