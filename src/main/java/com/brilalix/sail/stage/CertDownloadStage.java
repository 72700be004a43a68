/*
 * Raises COMPLETE_DOWNLOAD_CETS_EVENT with the downloaded list when the result holds one and the
 * task is not finished; otherwise continues the chain.
 */
package com.brilalix.sail.stage;

import com.brilalix.sail.flow.FlowResult;
import com.brilalix.sail.flow.FlowTask;
import com.brilalix.sail.flow.StageCallback;
import com.brilalix.sail.appcheck.StageListener;
import com.brilalix.sailcommonflow.StageEvent;
import com.brilalix.sailcommonflow.core.FlowStage;

import java.util.List;

public class CertDownloadStage implements StageHandler {

    @Override
    public void handle(FlowTask flowTask, boolean isContract,
                       StageListener stageListener, FlowResult flowResult, StageCallback
                               stageCallback) {
        List list = (List) flowResult.getData();
        // A finished task skips the event even when a list is present, and an empty but non-null
        // list still raises it.
        if (list != null && !flowTask.isFinished()) {
            stageListener.onStageEvent(StageEvent.COMPLETE_DOWNLOAD_CETS_EVENT
                    , list, stageCallback);
        } else {
            stageCallback.onStage(FlowStage.Continues);
        }
    }
}
