package com.brilalix.sail.appcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.brilalix.cert.SailCert;
import com.brilalix.sail.exchange.SailClientHolder;
import com.brilalix.sail.flow.FlowListener;
import com.brilalix.sail.flow.FlowNode;
import com.brilalix.sail.flow.FlowResult;
import com.brilalix.sail.flow.FlowRunner;
import com.brilalix.sail.flow.FlowTask;
import com.brilalix.sail.flow.StageCallback;
import com.brilalix.sail.flow.ZipTaskFlow;
import com.brilalix.sail.model2.Pair;
import com.brilalix.sail.model2.Range;
import com.brilalix.sail.model3.CardDetails;
import com.brilalix.sail.support.ConfigLoader;
import com.brilalix.sailcommonflow.StageEvent;
import com.brilalix.sailcommonflow.core.FlowStage;
import com.brilalix.sailcommonflow.task.TaskType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import android.os.Build;

import decoder.StringDecoder;
import stubserver.BackendServer;

/**
 * The start-up checks as the splash runs them, against a local server standing in for the
 * app-check service.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCheckTest {
    private BackendServer server;
    private final List<StageEvent> events = new ArrayList<>();
    private final List<Object> data = new ArrayList<>();
    private TaskConfig config;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        SailCert.getInstance().init(app, null);
        SailClientHolder.getInstance().init(app, null);
        // the app's own check settings, pointed at the stand-in server
        config = ConfigLoader.loadConfigFromAssets(app, StringDecoder.decode(19706));
        config.setHost(server.baseUrl());
        config.setUrl("app-page");
        SdkFacade.init(app, null, config);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void splashChecksAskToRetryWithoutNetworkThenComplete() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        run((event, value, callback) -> {
            if (event == StageEvent.NETWORK_STATUS_EVENT) {
                // the user retries once the network is back; a second failure would stop the run
                boolean first = events.indexOf(event) == events.size() - 1;
                shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
                callback.onStage(first ? FlowStage.TryAgain : FlowStage.Interrupt);
            }
        }, TaskType.SAIL_TASK_CHECK_ROOT, TaskType.SAIL_TASK_CHECK_NETWORK);
        assertEquals(List.of(StageEvent.NETWORK_STATUS_EVENT, StageEvent.WORK_COMPLETE_EVENT), events);
        assertEquals(Boolean.FALSE, data.get(0));
        // two steps, three runs: the network check ran again
        assertEquals(2, ((Range) data.get(1)).min);
        assertEquals(3, ((Range) data.get(1)).max);
    }

    @Test
    public void defaultChainReportsInPriorityOrderAndStopsOnInterrupt() throws Exception {
        server.appCheck.latestVersion = "9.1";
        server.appCheck.minOs = "99";
        server.appCheck.blacklistedOs.add(Build.VERSION.RELEASE);
        run((event, value, callback) -> {
            if (event == StageEvent.OPTIONAl_UPDATE_EVENT) {
                callback.onStage(FlowStage.Continues);
            } else if (event != StageEvent.WORK_COMPLETE_EVENT) {
                callback.onStage(FlowStage.Interrupt);
            }
        });
        // the blacklist answer would raise an event too, but the interrupt ends the run first
        assertEquals(List.of(StageEvent.OPTIONAl_UPDATE_EVENT, StageEvent.SHOW_SYS_NOT_SUPPORT_EVENT,
                StageEvent.WORK_COMPLETE_EVENT), events);
        CardDetails update = (CardDetails) data.get(0);
        assertEquals("9.1", update.number);
        assertEquals("app-page", update.code);
        Pair notSupported = (Pair) data.get(1);
        assertEquals("OS " + Build.VERSION.RELEASE + " is below 99", notSupported.first);
        assertEquals("99", notSupported.second);
    }

    @Test
    public void runBeforeInitOrWithUnknownTaskStartsNothing() {
        assertNull(SdkFacade.runTasks(null, TaskType.SAIL_TASK_ZIP_TASK).chain);
        SdkManager.initialized = false;
        assertNull(SdkFacade.runTasks(null, TaskType.SAIL_TASK_CHECK_NETWORK).chain);
    }

    @Test
    public void zippedTaskWithALinkedStepEndsAfterBothSteps() throws Exception {
        FlowTask first = step();
        first.setNext(step());
        FlowRunner runner = new FlowRunner(ZipTaskFlow.of(first));
        List<Object> zipped = new ArrayList<>();
        runner.setListener(new FlowListener() {
            @Override
            public void runNode(FlowNode node, FlowResult result, StageCallback callback) {
                zipped.add(result.getData());
                callback.onStage(FlowStage.Continues);
            }

            @Override
            public void onProgress(int count, int executed) {
                events.add(StageEvent.WORK_COMPLETE_EVENT);
            }
        });
        runner.start();
        long end = System.currentTimeMillis() + 5000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(List.of(StageEvent.WORK_COMPLETE_EVENT), events);
        assertEquals(2, ((List) zipped.get(0)).size());
    }

    private static FlowTask step() {
        return new FlowTask(TaskType.SAIL_TASK_CHECK_NETWORK) {
            @Override
            public FlowResult execute(FlowRunner runner, FlowResult input) {
                return FlowResult.success("step", null, TaskType.SAIL_TASK_CHECK_NETWORK);
            }
        };
    }

    private void run(StageListener listener, TaskType... types) throws InterruptedException {
        SdkFacade.runTasks((event, value, callback) -> {
            events.add(event);
            data.add(value);
            listener.onStageEvent(event, value, callback);
        }, types);
        long end = System.currentTimeMillis() + 20000;
        while (!events.contains(StageEvent.WORK_COMPLETE_EVENT) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(events.contains(StageEvent.WORK_COMPLETE_EVENT));
    }
}
