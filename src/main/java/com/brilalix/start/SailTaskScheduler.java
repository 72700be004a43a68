/*
 * Turns queued runnables into executor submissions. submitImmediate marks a runnable IMMEDIATELY
 * and enqueues it; dispatchQueued then walks runnables and schedules each by level;
 * scheduleDelayed sends urgent load tasks to UrgentExecutor and everything else to
 * BackgroundExecutor. runNow skips the executors and runs on the caller's thread.
 */
package com.brilalix.start;

import com.brilalix.sail.executor.BackgroundExecutor;
import com.brilalix.sail.executor.TaskLog;
import com.brilalix.sail.executor.UrgentExecutor;
import com.brilalix.sail.placeholder2.PlaceholderBase;

import protector.StringDecoder;

public class SailTaskScheduler extends SailTaskQueue {
    public void runNow(SailRunnable runnable) {
        runnable.run();
    }

    public final void scheduleDelayed(SailRunnable runnable, long delayMillis) {
        if (runnable instanceof SailLoadTask) {
            TaskLog.log(StringDecoder.decode(17654), StringDecoder.decode(17655), ((SailLoadTask) runnable).getName());
            if (((SailLoadTask) runnable).isUrgent())
                UrgentExecutor.getInstance().schedule(runnable, delayMillis);
            else
                BackgroundExecutor.getInstance().schedule(runnable, delayMillis);
        } else {
            BackgroundExecutor.getInstance().schedule(runnable, delayMillis);
        }
    }

    public void dispatchQueued(PlaceholderBase... placeholders) {
        flushTasks(placeholders);
        if (runnables.isEmpty()) return;
        for (SailRunnable runnable : runnables) {
            // Only DELEY (with its own delay) and IMMEDIATELY (with zero delay) are scheduled;
            // IDLE and FIRST_SCREEN_RENDER are skipped, and a null level throws
            // NullPointerException at the switch.
            switch (runnable.getLevel()) {
                case DELEY:
                    scheduleDelayed(runnable, runnable.getDelay());
                    break;
                case IMMEDIATELY:
                    scheduleDelayed(runnable, 0);
                    break;
            }
        }
    }

    public void submitImmediate(SailRunnable runnable) {
        if (runnable == null) {
            return;
        }
        runnable.setLevel(SailRunnable.Level.IMMEDIATELY);
        enqueue(runnable);
    }
}
