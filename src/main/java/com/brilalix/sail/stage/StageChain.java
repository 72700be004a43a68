/*
 * Runs a list of check results through their registered stage handlers one at a time, in a fixed
 * priority order. handle sorts the list. dispatchStage then gives each result's handler a callback
 * that stores the returned FlowStage in a one-element array shared by the whole run and moves on
 * to the next index. A stored Interrupt or TryAgain ends the run with that state; an exhausted
 * list ends it with Continues.
 */
package com.brilalix.sail.stage;

import com.brilalix.sail.flow.FlowResult;
import com.brilalix.sail.flow.FlowTask;
import com.brilalix.sail.flow.StageCallback;
import com.brilalix.sail.appcheck.SdkManager;
import com.brilalix.sail.appcheck.StageListener;
import com.brilalix.sailcommonflow.core.FlowStage;
import com.brilalix.sailcommonflow.task.TaskType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StageChain implements StageHandler {

    /**
     * Forwards unchanged to dispatchStage; each handler's callback re-enters the chain here.
     */
    public static void dispatch(final FlowTask task, StageListener listener, boolean isContract, final List<FlowResult> results, final int index, FlowStage[] flowStates, StageCallback callback) {
        dispatchStage(task, listener, isContract, results, index, flowStates, callback);
    }

    public static void dispatchStage(final FlowTask task, final StageListener listener, final boolean isContract, final List<FlowResult> results, final int index, final FlowStage[] flowStates, final StageCallback callback) {
        // The state checks come before the bounds check, so an Interrupt from the last stage is
        // still reported instead of Continues.
        if (flowStates[0] == FlowStage.Interrupt) {
            callback.onStage(FlowStage.Interrupt);
            return;
        }

        if (flowStates[0] == FlowStage.TryAgain) {
            callback.onStage(FlowStage.TryAgain);
            return;
        }

        if (index >= results.size()) {
            callback.onStage(FlowStage.Continues);// no results left, continue
            return;
        }

        FlowResult result = results.get(index);
        // With no handler registered for this result's type, nothing further runs and callback is
        // never called.
        StageHandler handler = SdkManager.taskHandlers.get(result.getType());
        if (handler != null) {
            handler.handle(task, isContract, listener, result, new StageCallback() {
                @Override
                public void onStage(FlowStage flowState) {
                    flowStates[0] = flowState;
                    // Only the first dispatched result sees the caller's isContract; every later
                    // one gets false.
                    dispatch(task, listener, false, results, index + 1, flowStates, callback);
                }
            });
        }
    }

    @Override
    public void handle(final FlowTask flowTask, boolean isContract, final StageListener stageListener, FlowResult flowResult, final StageCallback stageCallback) {
        List<FlowResult> results = (List<FlowResult>) flowResult.getData();
        if (results == null){
            results = new ArrayList<>();
        }
        // Sorts the caller's list in place, so that list must be mutable.
        sortByPriority(results);
        dispatchStage(flowTask,stageListener,isContract,results,0,new FlowStage[]{FlowStage.Continues}, new StageCallback() {
            @Override
            public void onStage(FlowStage flowState) {
                stageCallback.onStage(flowState);
            }
        });
    }

    /**
     * Lower numbers run first. Types missing from the map get Integer.MAX_VALUE and, since
     * List.sort is stable, keep their relative order at the end. For example, maintenance, an
     * unknown type and new-version become new-version, maintenance, unknown.
     */
    public final void sortByPriority(List<FlowResult> resultList) {
        final Map<TaskType, Integer> priorityMap = new HashMap<>();
        priorityMap.put(TaskType.SAIL_TASK_CHECK_NEW_VERSION, 0);
        priorityMap.put(TaskType.SAIL_TASK_CHECK_MIN_OS_VERSION, 1);
        priorityMap.put(TaskType.SAIL_TASK_CHECK_NEW_OS_BLACK_LIST, 2);
        priorityMap.put(TaskType.SAIL_TASK_CHECK_MAINTENANCE, 3);
        priorityMap.put(TaskType.SAIL_TASK_CHECK_NEW_CERTS, 4);
        resultList.sort(new Comparator<FlowResult>() {
            @Override
            public int compare(FlowResult o1, FlowResult o2) {
                Integer priority1 = priorityMap.get(o1.getType());
                Integer priority2 = priorityMap.get(o2.getType());
                if (priority1 == null) priority1 = Integer.MAX_VALUE;
                if (priority2 == null) priority2 = Integer.MAX_VALUE;
                return Integer.compare(priority1, priority2);
            }
        });
    }
}
