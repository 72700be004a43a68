/*
 * Holds the SDK's global state and turns a list of task types into a linked chain of check tasks,
 * which a FlowRunner runs. init must come first: it stores the Application, takes the first given
 * TaskConfig or loads one from assets, rewrites the host for the region, and builds the HTTP
 * client; only then is initialized set. runTasks either builds the default chain or creates each
 * requested task by reflection through taskClasses. When a listener is given, it routes each node
 * to the StageHandler that taskHandlers holds for the node's type. Both maps are filled once, in
 * the static block.
 */
package com.brilalix.sail.appcheck;

import android.app.Application;
import android.content.Context;

import com.brilalix.sail.check.BaseCheckTask;
import com.brilalix.sail.check.FallbackCheckTask;
import com.brilalix.sail.check.MaintenanceCheckTask;
import com.brilalix.sail.check.MinOsVersionCheckTask;
import com.brilalix.sail.check.NetworkCheckTask;
import com.brilalix.sail.check.NewOsBlackListCheckTask;
import com.brilalix.sail.check.NewVersionCheckTask;
import com.brilalix.sail.check.RootCheckTask;
import com.brilalix.sail.stage.BlacklistStage;
import com.brilalix.sail.stage.CertCheckStage;
import com.brilalix.sail.stage.CertDownloadStage;
import com.brilalix.sail.stage.MaintenanceStage;
import com.brilalix.sail.stage.NetworkStatusStage;
import com.brilalix.sail.stage.RootCheckStage;
import com.brilalix.sail.stage.StageChain;
import com.brilalix.sail.stage.StageHandler;
import com.brilalix.sail.stage.SysNotSupportStage;
import com.brilalix.sail.stage.UpdateStage;
import com.brilalix.sail.flow.FlowListener;
import com.brilalix.sail.flow.FlowNode;
import com.brilalix.sail.flow.FlowResult;
import com.brilalix.sail.flow.FlowRunner;
import com.brilalix.sail.flow.FlowTask;
import com.brilalix.sail.flow.StageCallback;
import com.brilalix.sail.flow.ZipTaskFlow;
import com.brilalix.sail.support.AppLogger;
import com.brilalix.sail.support.ConfigLoader;
import com.brilalix.sail.model2.Range;
import com.brilalix.sailcommonflow.StageEvent;
import com.brilalix.sailcommonflow.task.TaskType;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import strings.StringDecoder;

public abstract class SdkManager {

    /**
     * Set true only after the config has loaded and the client is built; runTasks refuses to run
     * while it is false.
     */
    public static boolean initialized;
    /**
     * The Context handed to every task constructor.
     */
    public static Application appContext;

    public static TaskConfig config;
    public static TaskConfig getConfig() {
        return config;
    }

    /**
     * Each class here must have a public constructor taking a Context, because runTasks looks it
     * up with getConstructor(Context.class).
     */
    public static final Map<TaskType, Class<? extends FlowTask>> taskClasses;
    /**
     * Handlers are single shared instances, reused by every chain. SAIL_TASK_ZIP_TASK has a
     * handler but no taskClasses entry, so passing it to runTasks makes chain creation fail.
     */
    public static final Map<TaskType, StageHandler> taskHandlers;

    static {

        taskClasses = new HashMap<>();
        taskClasses.put(TaskType.SAIL_TASK_CHECK_ROOT, RootCheckTask.class);
        taskClasses.put(TaskType.SAIL_TASK_CHECK_NETWORK, NetworkCheckTask.class);
        taskClasses.put(TaskType.SAIL_TASK_CHECK_MAINTENANCE, MaintenanceCheckTask.class);
        taskClasses.put(TaskType.SAIL_TASK_CHECK_MIN_OS_VERSION, MinOsVersionCheckTask.class);
        taskClasses.put(TaskType.SAIL_TASK_CHECK_NEW_CERTS, BaseCheckTask.class);
        taskClasses.put(TaskType.SAIL_TASK_CHECK_NEW_OS_BLACK_LIST, NewOsBlackListCheckTask.class);
        taskClasses.put(TaskType.SAIL_TASK_CHECK_NEW_VERSION, NewVersionCheckTask.class);
        taskClasses.put(TaskType.SAIL_TASK_DOWNLOAD_CERTS, FallbackCheckTask.class);

        taskHandlers = new HashMap<>();
        taskHandlers.put(TaskType.SAIL_TASK_CHECK_ROOT, new RootCheckStage());
        taskHandlers.put(TaskType.SAIL_TASK_CHECK_NETWORK, new NetworkStatusStage());
        taskHandlers.put(TaskType.SAIL_TASK_CHECK_MAINTENANCE, new MaintenanceStage());
        taskHandlers.put(TaskType.SAIL_TASK_CHECK_MIN_OS_VERSION, new SysNotSupportStage());
        taskHandlers.put(TaskType.SAIL_TASK_CHECK_NEW_CERTS, new CertCheckStage());
        taskHandlers.put(TaskType.SAIL_TASK_CHECK_NEW_OS_BLACK_LIST, new BlacklistStage());
        taskHandlers.put(TaskType.SAIL_TASK_CHECK_NEW_VERSION, new UpdateStage());
        taskHandlers.put(TaskType.SAIL_TASK_DOWNLOAD_CERTS, new CertDownloadStage());
        taskHandlers.put(TaskType.SAIL_TASK_ZIP_TASK, new StageChain());
    }

    /**
     * 根据配置的region调整host
     */
    public static String resolveHost(TaskConfig config) {
        // Replaces every occurrence of the region placeholder in the host. Two region values each
        // get their own replacement; any other region, null included, gets the default one,
        // because equals is called on the decoded constant. The host must not be null.
        String host = config.getHost();
        String regionPlaceholder = StringDecoder.decode(8160);
        if (StringDecoder.decode(8159).equals(config.getRegion())) {
            return host.replace(regionPlaceholder, StringDecoder.decode(8161));
        }

        if (StringDecoder.decode(8162).equals(config.getRegion())) {
            return host.replace(regionPlaceholder, StringDecoder.decode(8163));
        }

        return host.replace(regionPlaceholder, StringDecoder.decode(8164));
    }

    /**
     * Only configArray[0] is used and any later configs are ignored; with none, the config is read
     * from the asset at configPath.
     */
    public static void init(Application application, String configPath, TaskConfig... configArray) {
        appContext = application;

        try {
            if (configArray != null && configArray.length > 0) {
                config = configArray[0];
            } else {
                config = ConfigLoader.loadConfigFromAssets(application, configPath);
            }
            String host = resolveHost(config);
            // The rewritten host is stored back, so later getHost and getEndpoints calls see it.
            config.setHost(host);

        } catch (Exception e) {
            // Any load or host failure, such as a null host, logs an error, clears initialized and
            // returns without building the client.
            AppLogger.getInstance().logError(StringDecoder.decode(8165));
            initialized = false;
            return;
        }

        // Sits outside the try, so an exception from initClient reaches the caller and leaves
        // initialized as it was.
        ClientHolder.initClient(config);
        SdkManager.initialized = true;
    }

    /**
     * 按顺序执行指定的检查任务，未指定时执行默认的检查链
     */
    public static TaskHandle runTasks(StageListener listener, TaskType... tasks) {

        // Without init this returns a handle wrapping a null chain instead of throwing.
        if (!initialized) {
            AppLogger.getInstance().logError(StringDecoder.decode(8166));
            return new TaskHandle(null);
        }

        FlowRunner chain;
        // Default order: root check, then network check, then one ZipTaskFlow node that groups the
        // new-version, min-OS, OS-blacklist and maintenance checks.
        if (tasks == null || tasks.length == 0) {
            RootCheckTask rootTask = new RootCheckTask(appContext);
            NetworkCheckTask networkTask = new NetworkCheckTask(appContext);
            NewVersionCheckTask newVersionCheckTask = new NewVersionCheckTask(appContext);
            MinOsVersionCheckTask minOsVersionCheckTask = new MinOsVersionCheckTask(appContext);
            NewOsBlackListCheckTask newOsBlackListCheckTask = new NewOsBlackListCheckTask(appContext);
            MaintenanceCheckTask maintenanceCheckTask = new MaintenanceCheckTask(appContext);

            ZipTaskFlow zipTask = ZipTaskFlow.of(newVersionCheckTask, minOsVersionCheckTask, newOsBlackListCheckTask, maintenanceCheckTask);

            rootTask.setNext(networkTask);
            networkTask.setNext(zipTask);

            chain = new FlowRunner(rootTask);
        } else {

            try {
                FlowTask head = null;
                FlowTask tail = null;
                // i == 0 makes the first task the head; each later task is linked after tail. For
                // example, [ROOT, NETWORK] gives RootCheckTask followed by NetworkCheckTask.
                int i = 0;
                for(TaskType taskType : tasks) {
                    if (i == 0) {
                        // For an unmapped type get returns null and this call throws. That
                        // failure, like any reflection error, is caught below and yields a handle
                        // with a null chain.
                        Constructor<? extends FlowTask> constructor = taskClasses.get(taskType).getConstructor(Context.class);
                        head = constructor.newInstance(appContext);
                        tail = head;
                    } else {
                        Constructor<? extends FlowTask> constructor = taskClasses.get(taskType).getConstructor(Context.class);
                        FlowTask task = constructor.newInstance(appContext);
                        tail.setNext(task);
                        tail = task;
                    }
                    i++;
                }

                chain = new FlowRunner(head);
            } catch (Exception e) {
                AppLogger.getInstance().logError("runTasks: could not create task chain: " + e);
                return new TaskHandle(null);
            }
        }

        // Without a listener no FlowListener is set, so this code never consults a StageHandler.
        if (null != listener) {
            chain.setListener(new FlowListener() {
                @Override
                public void runNode(FlowNode node, FlowResult result, StageCallback callback) {
                    FlowTask task = (FlowTask) node;
                    // A node whose type has no handler is skipped here, and its callback is not
                    // called by this code.
                    StageHandler handler = taskHandlers.get(node.getType());
                    if (null != handler) {
                        handler.handle(task, true, listener, result, callback);
                    }
                }

                @Override
                public void onProgress(int min, int max) {
                    // Progress is forwarded as a WORK_COMPLETE_EVENT whose data is a Range of min
                    // and max, with a null callback.
                    Range range = new Range();
                    range.max = max;
                    range.min = min;
                    listener.onStageEvent(StageEvent.WORK_COMPLETE_EVENT, range, null);
                }
            });
        }
        // The chain is started before the handle is returned.
        chain.start();
        return new TaskHandle(chain);
    }
}
