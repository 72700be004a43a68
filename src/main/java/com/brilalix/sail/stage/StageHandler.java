/*
 * A check step that receives one FlowResult plus the listener and callback; StageChain calls it
 * and moves on when the callback fires.
 */
package com.brilalix.sail.stage;

import com.brilalix.sail.flow.FlowResult;
import com.brilalix.sail.flow.FlowTask;
import com.brilalix.sail.flow.StageCallback;
import com.brilalix.sail.appcheck.StageListener;

public interface StageHandler {
    void handle(FlowTask flowTask,boolean isContract,
                StageListener stageListener, FlowResult flowResult, StageCallback stageCallback);
}
