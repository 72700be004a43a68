/*
 * Any non-null certificate check data goes to AuthenticatorUtils.handleResult, and the chain then
 * continues with no event raised. With null data, a contract run whose result message equals a
 * decoded value raises CHECK_CERTS_FAILED_EVENT carrying the config default; otherwise the chain
 * continues.
 */
package com.brilalix.sail.stage;

import com.brilalix.sail.auth.AuthenticatorUtils;
import com.brilalix.sail.flow.FlowResult;
import com.brilalix.sail.flow.FlowTask;
import com.brilalix.sail.flow.StageCallback;
import com.brilalix.sail.appcheck.SdkManager;
import com.brilalix.sail.appcheck.StageListener;
import com.brilalix.sailcommonflow.StageEvent;
import com.brilalix.sailcommonflow.core.FlowStage;

import java.util.HashMap;

import strings.StringDecoder;

public class CertCheckStage implements StageHandler {
    @Override
    public void handle(FlowTask flowTask, boolean isContract, StageListener stageListener,
                       FlowResult flowResult, StageCallback stageCallback) {
        if (flowResult.getData() != null) {
            AuthenticatorUtils.handleResult(flowResult.getData());
            new HashMap<>();
            stageCallback.onStage(FlowStage.Continues);
        } else if (isContract && StringDecoder.decode(11833).equals(flowResult.getMessage())) {
            stageListener.onStageEvent(StageEvent.CHECK_CERTS_FAILED_EVENT,
                    SdkManager.getConfig().getDefaultValue(), stageCallback);
        } else {
            stageCallback.onStage(FlowStage.Continues);
        }
    }

}
