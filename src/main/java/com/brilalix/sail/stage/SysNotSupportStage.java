/*
 * Raises SHOW_SYS_NOT_SUPPORT_EVENT when the result's Summary has title and currency both equal to
 * the same decoded value. It packs subtitle as first and amount as second into a Pair for the
 * event. With null data on a contract run and a matching message it raises
 * CHECK_CERTS_FAILED_EVENT with the config default; everything else continues.
 */
package com.brilalix.sail.stage;

import com.brilalix.sail.flow.FlowResult;
import com.brilalix.sail.flow.FlowTask;
import com.brilalix.sail.flow.StageCallback;
import com.brilalix.sail.model2.Pair;
import com.brilalix.sail.model2.Summary;
import com.brilalix.sail.appcheck.SdkManager;
import com.brilalix.sail.appcheck.StageListener;
import com.brilalix.sailcommonflow.StageEvent;
import com.brilalix.sailcommonflow.core.FlowStage;

import strings.StringDecoder;

public class SysNotSupportStage implements StageHandler {
    @Override
    public void handle(FlowTask flowTask, boolean isContract, StageListener stageListener,
                       FlowResult flowResult, StageCallback stageCallback) {
        Summary summary = (Summary) flowResult.getData();
        // A non-null Summary that fails this match always continues and never reaches the
        // certificate branch.
        if (summary != null && StringDecoder.decode(11839).equals(summary.title) &&
                StringDecoder.decode(11839).equals(summary.currency)) {
            Pair pair = new Pair();
            pair.second = summary.amount;
            pair.first = summary.subtitle;
            stageListener.onStageEvent(StageEvent.SHOW_SYS_NOT_SUPPORT_EVENT, pair, stageCallback);
        } else if (summary == null && isContract && StringDecoder.decode(11840).equals(flowResult.getMessage())) {
            stageListener.onStageEvent(StageEvent.CHECK_CERTS_FAILED_EVENT,
                    SdkManager.getConfig().getDefaultValue(), stageCallback);
        } else {
            stageCallback.onStage(FlowStage.Continues);
        }
    }
}
