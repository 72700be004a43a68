/*
 * Raises BLACK_LIST_EVENT when the result data, a String, equals a fixed decoded value. When the
 * data is empty on a contract run and the result message matches another decoded value, it raises
 * CHECK_CERTS_FAILED_EVENT with the SDK config's default value. Every other case continues the
 * chain. Events hand stageCallback to the listener, so the chain resumes only when the listener
 * calls it.
 */
package com.brilalix.sail.stage;

import android.text.TextUtils;

import com.brilalix.sail.flow.FlowResult;
import com.brilalix.sail.flow.FlowTask;
import com.brilalix.sail.flow.StageCallback;
import com.brilalix.sail.appcheck.SdkManager;
import com.brilalix.sail.appcheck.StageListener;
import com.brilalix.sailcommonflow.StageEvent;
import com.brilalix.sailcommonflow.core.FlowStage;

import strings.StringDecoder;

public class BlacklistStage implements StageHandler {
    @Override
    public void handle(FlowTask flowTask, boolean isContract, StageListener stageListener,
                       FlowResult flowResult, StageCallback stageCallback) {
        String message = (String) flowResult.getData();
        boolean flag;
        if (!TextUtils.isEmpty(message) && StringDecoder.decode(11657).equals(message)) {
            flag = true;
        } else {
            flag = false;
        }
        if (flag) {
            stageListener.onStageEvent(StageEvent.BLACK_LIST_EVENT, message,
                    stageCallback);
        } else if (TextUtils.isEmpty(message) && isContract && StringDecoder.decode(11658).equals(flowResult.getMessage())) {
            stageListener.onStageEvent(StageEvent.CHECK_CERTS_FAILED_EVENT,
                    SdkManager.getConfig().getDefaultValue(), stageCallback);
        } else {
            stageCallback.onStage(FlowStage.Continues);
        }
    }

}
