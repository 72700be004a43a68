/*
 * Raises CHECK_ROOT_RESULT_EVENT when the ToggleOption's enabled flag is set, passing the
 * ToggleOption itself; a cleared flag continues the chain.
 */
package com.brilalix.sail.stage;

import com.brilalix.sail.flow.FlowResult;
import com.brilalix.sail.flow.FlowTask;
import com.brilalix.sail.flow.StageCallback;
import com.brilalix.sail.model3.ToggleOption;
import com.brilalix.sail.appcheck.StageListener;
import com.brilalix.sailcommonflow.StageEvent;
import com.brilalix.sailcommonflow.core.FlowStage;

public class RootCheckStage implements StageHandler {
    @Override
    public void handle(FlowTask flowTask, boolean isContract, StageListener stageListener,
                       FlowResult flowResult, StageCallback stageCallback) {
        // The data must be a non-null ToggleOption; null or any other type throws before any
        // callback runs.
        if (((ToggleOption) flowResult.getData()).enabled) {
            stageListener.onStageEvent(StageEvent.CHECK_ROOT_RESULT_EVENT,
                    flowResult.getData(), stageCallback);
        } else {
            stageCallback.onStage(FlowStage.Continues);
        }
    }
}
