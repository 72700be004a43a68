package com.brilalix.sailcommonflow.core;

/**
 * The answer to a stage event: go on with the next check, stop the flow, or repeat the check.
 */
public enum FlowStage {
    Continues,
    Interrupt,
    TryAgain
}
