/*
 * When the result's DetailGroup has at least one of primary, secondary or tertiary set,
 * SERVER_MAINTENANCE_EVENT carries the whole group to the listener. Otherwise a contract run with
 * a matching decoded result message raises CHECK_CERTS_FAILED_EVENT with the config default, and
 * everything else continues the chain.
 */
package com.brilalix.sail.stage;

import com.brilalix.sail.flow.FlowResult;
import com.brilalix.sail.flow.FlowTask;
import com.brilalix.sail.flow.StageCallback;
import com.brilalix.sail.model2.DetailGroup;
import com.brilalix.sail.appcheck.SdkManager;
import com.brilalix.sail.appcheck.StageListener;
import com.brilalix.sailcommonflow.StageEvent;
import com.brilalix.sailcommonflow.core.FlowStage;

import strings.StringDecoder;

public class MaintenanceStage implements StageHandler {
    @Override
    public void handle(FlowTask flowTask, boolean isContract, StageListener stageListener,
                       FlowResult flowResult, StageCallback stageCallback) {
        boolean flag;
        DetailGroup detailGroup = (DetailGroup) flowResult.getData();
        // A group with all three fields null counts the same as null data.
        if (detailGroup != null && (detailGroup.secondary != null || detailGroup.primary != null || detailGroup.tertiary != null)) {
            flag = true;
        } else {
            flag = false;
        }
        if (flag) {
            stageListener.onStageEvent(StageEvent.SERVER_MAINTENANCE_EVENT, detailGroup, stageCallback);
        } else if (isContract && StringDecoder.decode(11838).equals(flowResult.getMessage())) {
            stageListener.onStageEvent(StageEvent.CHECK_CERTS_FAILED_EVENT,
                    SdkManager.getConfig().getDefaultValue(), stageCallback);
        } else {
            stageCallback.onStage(FlowStage.Continues);
        }
    }
}
