/*
 * The single callback through which stage events and progress reach the caller.
 */
package com.brilalix.sail.appcheck;

import com.brilalix.sail.flow.StageCallback;
import com.brilalix.sailcommonflow.StageEvent;

public interface StageListener {

    void onStageEvent(StageEvent event, Object data, StageCallback callback);

}
