package com.brilalix.sail.flow;

import android.util.Log;

import com.brilalix.sailcommonflow.core.FlowStage;
import com.brilalix.sailcommonflow.task.TaskType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import decoder.StringDecoder;

/**
 * Runs several tasks in parallel and collects their results into one list. Each task runs with its
 * own FlowRunner, so any nodes linked after a task run as well.
 */
public class ZipTaskFlow extends FlowTask {

    public final String tag = StringDecoder.decode(15446);

    public final List tasks;

    public ZipTaskFlow(List list) {
        super(TaskType.SAIL_TASK_ZIP_TASK);
        this.tasks = list;
    }

    public static List getTasks(ZipTaskFlow zipTaskFlow) {
        return zipTaskFlow.tasks;
    }

    /**
     * A null or empty argument gives an empty task list. Execute then returns an empty result list
     * at once, because the latch counts one per task.
     */
    public static ZipTaskFlow of(FlowTask... flowTasks) {
        ArrayList taskList = new ArrayList();
        if (flowTasks != null) {
            Collections.addAll(taskList, flowTasks);
        }
        return new ZipTaskFlow(taskList);
    }

    // Runs every task on its own runner and waits until all results are collected.
    @Override
    public FlowResult execute(FlowRunner flowRunner, FlowResult flowResult) {
        CountDownLatch countDownLatch = new CountDownLatch(this.tasks.size());
        List results = new ArrayList();
        FlowListener listener = new FlowListener() {
            @Override
            public void onProgress(int count, int executed) {
                // The latch counts down once each time a runner finishes, so it is released after
                // every task's runner is done, however many results each one collected.
                countDownLatch.countDown();
            }

            @Override
            public void runNode(FlowNode flowNode, FlowResult nodeResult, StageCallback stageCallback) {
                // Runs on the main thread, so adds to the list never overlap. Results are in
                // completion order, not task order.
                results.add(nodeResult);
                stageCallback.onStage(FlowStage.Continues);
            }
        };
        Iterator it = this.tasks.iterator();
        while (it.hasNext()) {
            FlowTask flowTask = (FlowTask) it.next();
            FlowRunner taskRunner = new FlowRunner(flowTask);
            taskRunner.setListener(listener);
            taskRunner.start();
        }
        try {
            // Blocks the outer flow's worker thread until the inner runners are done.
            countDownLatch.await();
        } catch (InterruptedException e) {
            Log.d(StringDecoder.decode(15448), StringDecoder.decode(15447) + e);
        }
        // Always reports success, whatever the individual results say. The data is the list of
        // results.
        return FlowResult.success(StringDecoder.decode(15449), results, TaskType.SAIL_TASK_ZIP_TASK);
    }
}
