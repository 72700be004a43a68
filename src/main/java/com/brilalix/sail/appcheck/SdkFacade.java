/*
 * Static entry points that pass init and runTasks straight to SdkManager and return its result
 * unchanged, so callers only deal with this facade.
 */
package com.brilalix.sail.appcheck;

import android.app.Application;

import com.brilalix.sailcommonflow.task.TaskType;

/**
 * 应用检查SDK外观类，封装了应用检查的核心调用方法，只提供两个方法：
 *      1. 初始化，或者叫做注册应用检查，有入参;
 *      2. 应用检查，具体做哪些检查，由入参决定
 *
 * 它并不干活，转发调用后直接返回
 */
public abstract class SdkFacade {

    /**
     * 初始化，或者叫做注册应用检查，有入参
     */
    public static void init(Application application, String configPath, TaskConfig... configs) {
        SdkManager.init(application, configPath, configs);
    }

    /**
     * 应用检查，具体做哪些检查，由入参决定
     *
     * @param taskTypes 具体需要做的应用检查
     */
    public static TaskHandle runTasks(StageListener listener, TaskType... taskTypes) {
        // On failure the returned handle wraps a null chain rather than throwing.
        return SdkManager.runTasks(listener, taskTypes);
    }
}
