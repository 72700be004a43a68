/*
 * Receives the FlowStage that a listener decides for a node.
 */
package com.brilalix.sail.flow;

import com.brilalix.sailcommonflow.core.FlowStage;

public interface StageCallback {
    void onStage(FlowStage flowStage);
}
