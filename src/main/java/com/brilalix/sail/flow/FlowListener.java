/*
 * Hooks that FlowRunner calls on the main thread around each node and at the end of a run; every
 * stage callback must be answered, or the runner's worker thread stays blocked.
 */
package com.brilalix.sail.flow;

import com.brilalix.sailcommonflow.core.FlowStage;

public interface FlowListener {
    default void onBeforeNode(FlowNode flowNode, FlowResult flowResult, StageCallback stageCallback) {
        stageCallback.onStage(FlowStage.Continues);
    }

    void runNode(FlowNode flowNode, FlowResult flowResult, StageCallback stageCallback);

    void onProgress(int count, int executed);
}
