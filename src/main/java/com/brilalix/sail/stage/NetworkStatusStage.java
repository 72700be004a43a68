/*
 * Raises NETWORK_STATUS_EVENT with false when the result data reports no network, and continues
 * the chain when it reports true.
 */
package com.brilalix.sail.stage;

import com.brilalix.sail.flow.FlowResult;
import com.brilalix.sail.flow.FlowTask;
import com.brilalix.sail.flow.StageCallback;
import com.brilalix.sail.appcheck.StageListener;
import com.brilalix.sailcommonflow.StageEvent;
import com.brilalix.sailcommonflow.core.FlowStage;

public class NetworkStatusStage implements StageHandler {
    @Override
    public void handle(FlowTask flowTask, boolean isContract, StageListener stageListener,
                       FlowResult flowResult, StageCallback stageCallback) {
        // Unboxing requires the data to be a non-null Boolean; null throws NullPointerException
        // here.
        boolean flag = (Boolean) flowResult.getData();
        if (!flag) {
            Boolean isNetworkOk = flag;
            stageListener.onStageEvent(StageEvent.NETWORK_STATUS_EVENT, isNetworkOk, stageCallback);
        } else {
            stageCallback.onStage(FlowStage.Continues);
        }
    }

}
