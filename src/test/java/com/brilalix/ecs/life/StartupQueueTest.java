package com.brilalix.ecs.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brilalix.start.SailLoadTask;
import com.brilalix.start.SailRunnable;
import com.brilalix.start.SailTaskScheduler;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The startup queue of com.brilalix.start, as AppLifecycleManager drives it. */
@RunWith(RobolectricTestRunner.class)
public class StartupQueueTest {

    static final class Recording extends SailLoadTask {
        final List<String> runs;
        final CountDownLatch done;
        final RuntimeException failure;

        Recording(String name, List<String> runs, CountDownLatch done, RuntimeException failure) {
            super(name, false, new TaskCallback() {
                @Override public void onSuccess(Thread thread, long elapsedMillis, Object result) {
                    runs.add(name + ":ok:" + result);
                    done.countDown();
                }

                @Override public void onFailure(Thread thread, long elapsedMillis, Exception error) {
                    runs.add(name + ":failed:" + error.getMessage());
                    done.countDown();
                }
            });
            this.runs = runs;
            this.done = done;
            this.failure = failure;
        }

        @Override public Object execute() {
            runs.add(name + "@" + Thread.currentThread().getName());
            if (failure != null) throw failure;
            return name.length();
        }
    }

    @Test
    public void runNowRunsOnTheCallerAndQueuedTasksRunInTheBackground() throws Exception {
        List<String> runs = new CopyOnWriteArrayList<>();
        SailTaskScheduler scheduler = new SailTaskScheduler();
        CountDownLatch core = new CountDownLatch(1);
        scheduler.runNow(new Recording("core", runs, core, null));
        assertEquals(List.of("core@" + Thread.currentThread().getName(), "core:ok:4"), runs);

        runs.clear();
        CountDownLatch done = new CountDownLatch(2);
        scheduler.submitImmediate(new Recording("push", runs, done, null));
        scheduler.submitImmediate(new Recording("web", runs, done, new IllegalStateException("boom")));
        scheduler.dispatchQueued();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(runs.contains("push:ok:4"));
        assertTrue(runs.contains("web:failed:boom"));
        for (String run : runs) {
            if (run.contains("@")) assertNotSame(Thread.currentThread().getName(), run.substring(run.indexOf('@') + 1));
        }
    }

    @Test
    public void theQueueTakesLoadTasksOnlyAndSkipsNull() {
        SailTaskScheduler scheduler = new SailTaskScheduler();
        scheduler.submitImmediate(null);
        assertTrue(scheduler.loadTasks.isEmpty());
        SailRunnable plain = new SailRunnable() {
            @Override public void run() {}
        };
        try {
            scheduler.submitImmediate(plain);
            fail("a plain runnable was queued");
        } catch (IllegalArgumentException expected) {
            assertSame(SailRunnable.Level.IMMEDIATELY, plain.getLevel());
        }
        assertEquals(Collections.emptyList(), List.copyOf(scheduler.loadTasks));
    }
}
