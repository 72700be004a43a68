/*
 * Holds the task queues for SailTaskScheduler. enqueue adds every non-null runnable to runnables
 * and also keeps load tasks in loadTasks; flushTasks logs how many load tasks are pending before
 * dispatch. Both queues are concurrent, so tasks can be added from any thread, and running is a
 * static flag shared by every instance.
 */
package com.brilalix.start;

import com.brilalix.sail.executor.TaskLog;
import com.brilalix.sail.placeholder2.PlaceholderBase;
import com.brilalix.sail.support.TaskChecks;

import java.util.concurrent.ConcurrentLinkedQueue;

import protector.StringDecoder;

public abstract class SailTaskQueue {
    public final ConcurrentLinkedQueue<SailRunnable> runnables = new ConcurrentLinkedQueue();
    public final ConcurrentLinkedQueue<SailLoadTask> loadTasks = new ConcurrentLinkedQueue<>();
    public static boolean running;

    static {
        StringDecoder.initClass(SailTaskQueue.class, 264);
    }

    public static boolean getRunning() {
        return running;
    }

    public static void setRunning(boolean run) {
        running = run;
    }

    public final void addLoadTask(SailLoadTask loadTask) {
        loadTasks.add(loadTask);
    }

    public void enqueue(SailRunnable runnable) {
        if (runnable == null) return;
        runnables.add(runnable);
        if (!(runnable instanceof SailLoadTask)) {
            // only load tasks are supported
            TaskChecks.reject(runnable);
            throw null;
        } else {
            addLoadTask((SailLoadTask) runnable);
        }
    }

    public void flushTasks(PlaceholderBase... placeholders) {
        // A null varargs array returns before logging; an empty one logs the count and returns.
        if (placeholders == null) return;
        TaskLog.log(StringDecoder.decode(17646), StringDecoder.decode(17647), loadTasks.size());

        if (placeholders.length > 0) {
            PlaceholderBase placeholder = placeholders[0];

            throw null;
        }

    }
}
