/*
 * Counts its latch down once per completion, whatever the task's outcome, so a thread blocked in
 * await resumes when the count reaches zero.
 */
package com.brilalix.sail.push;

import com.google.android.gms.tasks.Task;

import com.brilalix.sail.tasks.TaskCompleteListener;

import java.util.concurrent.CountDownLatch;

public final class CountDownCompleteListener implements TaskCompleteListener {
    public final CountDownLatch latch;

    public CountDownCompleteListener(CountDownLatch countDownLatch) {
        this.latch = countDownLatch;
    }

    @Override
    public final void onComplete(Task task) {
        this.latch.countDown();
    }
}
