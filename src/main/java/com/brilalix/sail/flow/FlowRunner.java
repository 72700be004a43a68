/*
 * Runs a linked chain of FlowNodes on a background thread, feeding each node's result into the
 * next. With a listener set, each step makes two blocking round-trips to the main thread:
 * onBeforeNode before executing and runNode after. The stage they report decides whether to
 * continue, stop or retry the node. Every run ends with one onProgress(count, executed) posted to
 * the main thread.
 */
package com.brilalix.sail.flow;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brilalix.sailcommonflow.core.FlowStage;

import java.util.concurrent.CountDownLatch;

import decoder.StringDecoder;

public class FlowRunner {

    public FlowListener listener;

    /**
     * Counted once in the constructor, so relinking nodes later does not update it.
     */
    public int count;

    public int executed;

    /**
     * Checked before and after each node executes; once set, the run stops at the next check.
     */
    public boolean cancelled;

    public final String tag = StringDecoder.decode(15549);

    public final Handler handler = new Handler(Looper.getMainLooper());

    public final FlowNode root;

    public FlowRunner(FlowNode flowNode) {
        this.root = flowNode;
        countSteps();
    }

    public static int getExecuted(FlowRunner flowRunner) {
        return flowRunner.executed;
    }

    public static FlowNode getRoot(FlowRunner flowRunner) {
        return flowRunner.root;
    }

    public static FlowListener getListener(FlowRunner flowRunner) {
        return flowRunner.listener;
    }

    public static int getCount(FlowRunner flowRunner) {
        return flowRunner.count;
    }

    public static void dispatchStep(FlowRunner flowRunner, FlowNode flowNode, FlowResult flowResult) {
        flowRunner.runStep(flowNode, flowResult);
    }

    public final void countSteps() {
        // Example: root A linked to B, with B linked to nothing, gives count 2.
        this.count = 0;
        FlowNode flowNode = this.root;
        while (flowNode != null) {
            this.count++;
            flowNode = flowNode.getNext();
        }
    }

    public final void runStep(FlowNode flowNode, FlowResult flowResult) {
        // A null node marks the end of the chain, or an empty chain when the root is null.
        if (flowNode == null || this.cancelled) {
            notifyListener();
        } else if (this.listener != null && awaitInterrupt(flowNode, flowResult) == FlowStage.Interrupt) {
            notifyListener();
        } else if (this.cancelled) {
            notifyListener();
        } else {
            FlowResult output = flowNode.execute(this, flowResult);
            this.executed++;
            if (this.listener != null) {
                if (this.cancelled) {
                    notifyListener();
                    return;
                }
                FlowStage awaitStage = awaitStage(flowNode, output);
                if (awaitStage == FlowStage.Interrupt || this.cancelled) {
                    notifyListener();
                    return;
                } else if (awaitStage == FlowStage.TryAgain) {
                    runStep(flowNode, flowResult);
                    return;
                }
            }
            // Each step recurses on the worker thread, so stack depth grows with chain length.
            runStep(flowNode.getNext(), output);
        }
    }

    public final void notifyListener() {
        if (this.listener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    FlowRunner.this.listener.onProgress(FlowRunner.this.count, FlowRunner.this.executed);
                }
            });
        }
    }

    // Blocks the worker thread until the listener reports a stage on the main thread.
    public final FlowStage awaitStage(FlowNode flowNode, FlowResult flowResult) {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        FlowStage[] flowStageArr = {FlowStage.Continues};
        this.handler.post(new StageDispatchTask(this, flowNode, flowResult, flowStageArr, countDownLatch));
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            Log.d(StringDecoder.decode(15551), StringDecoder.decode(15550) + e);
        }
        // If the wait is interrupted, a log entry is written and the initial Continues is
        // returned.
        return flowStageArr[0];
    }

    /**
     * Uses the same latch round-trip as awaitStage, but through onBeforeNode. It must run off the
     * main thread, or the posted task could never run while the latch waits.
     */
    public final FlowStage awaitInterrupt(FlowNode flowNode, FlowResult flowResult) {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        FlowStage[] flowStageArr = {FlowStage.Continues};
        this.handler.post(new InterruptDispatchTask(this, flowNode, flowResult, flowStageArr, countDownLatch));
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            Log.d(StringDecoder.decode(15553), StringDecoder.decode(15552) + e);
        }
        return flowStageArr[0];
    }

    public void setListener(FlowListener flowListener) {
        this.listener = flowListener;
    }

    public void start() {
        // executed is reset, but count is kept from construction; the chain then runs on a new
        // thread, so start returns at once.
        this.executed = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                FlowRunner.this.runStep(FlowRunner.this.root, null);
            }
        }).start();
    }
}
