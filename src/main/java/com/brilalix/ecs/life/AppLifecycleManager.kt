/*
 * Starts the app's SDK setup and watches every Activity to enforce an inactivity timeout.
 * Construction runs CoreInitTask synchronously, which calls back into registerLifecycleCallbacks,
 * and then builds the other six tasks. initAsync later hands those six to the scheduler from a new
 * thread. The lifecycle callback keeps a started-Activity count and a background timestamp shared
 * across its hooks, and mirrors created, resumed and destroyed Activities into ActivityStack. On a
 * return from background it may show a dialog whose confirm button clears the session and opens
 * PreLoginActivity.
 */
package com.brilalix.ecs.life

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.brilalix.biz.common.dynamic_main.DynamicMainActivity
import com.brilalix.ecs.life.prelogin.view.PreLoginActivity
import com.brilalix.ecs.life.splash.view.SplashActivity
import com.brilalix.sail.appsupport.AppHelper
import com.brilalix.sail.appsupport.RuntimeFlags.INSTANCE as RuntimeFlags
import com.brilalix.sail.appsupport.SessionInfo
import com.brilalix.sail.dialog.DialogHelper
import com.brilalix.sail.util4.ActivityStack.INSTANCE as ActivityStack
import com.brilalix.sail.util4.Logger2
import com.brilalix.start.SailLoadTask
import com.brilalix.start.SailTaskQueue
import com.brilalix.start.SailTaskScheduler
import strings.StringDecoder

/**
 * Application lifecycle management.
 * Handles the entire lifecycle from initialization to Activity switching,
 * including SDK initialization, Activity stack management
 * and inactive timeout logic.
 *
 *
 * Responsibilities:
 * 1. SDK initialization
 * 2. Activity lifecycle monitoring (onActivityStarted/Stopped)
 * 3. Activity stack management (push/remove)
 * 4. Foreground/background switching handling
 * 5. Inactive timeout logic (15 minutes)
 */
class AppLifecycleManager(application: Application) {
    /**
     * Assigned once in init before any task runs, so initAsync always finds it set after
     * construction.
     */
    private var taskScheduler: SailTaskScheduler?
    private val coreInitTask: SailLoadTask
    private val webInitTask: SailLoadTask
    private val sailCertInitTask: SailLoadTask
    private val jsApiInitTask: SailLoadTask
    private val glideInitTask: SailLoadTask
    private val pushInitTask: SailLoadTask
    private val serviceInitTask: SailLoadTask

    /**
     * Background initialize all SDKs.
     */
    fun initAsync() {
        // Runs on a plain new thread so the caller is not blocked; nothing here waits for it, so
        // callers cannot tell when the submissions finish.
        Thread(Runnable { this.runStartupTasks() }).start()
    }

    /**
     * Submits six tasks in this fixed order and then dispatches the queue; coreInitTask is left
     * out because init already ran it synchronously.
     */
    private fun runStartupTasks() {
        taskScheduler!!.submitImmediate(pushInitTask)
        taskScheduler!!.submitImmediate(webInitTask)
        taskScheduler!!.submitImmediate(jsApiInitTask)
        taskScheduler!!.submitImmediate(glideInitTask)
        taskScheduler!!.submitImmediate(sailCertInitTask)
        taskScheduler!!.submitImmediate(serviceInitTask)
        taskScheduler!!.dispatchQueued()
    }

    /**
     * Jump to pre-login page
     */
    private fun navigateToPreLogin(activity: Activity?) {
        // Clear session
        AppHelper.clearSession()

        val intent: Intent =
            Intent(AppHelper.getApplication(), PreLoginActivity::class.java)
        // NEW_TASK is set because the intent is built from the application context, and
        // EXCLUDE_FROM_RECENTS keeps the pre-login screen out of the recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        // With a null activity the session is still cleared but nothing is started or finished;
        // otherwise the caller is finished right after the launch.
        activity?.startActivity(intent)
        activity?.finish()
    }

    /**
     * Register Activity lifecycle monitor
     */
    fun registerLifecycleCallbacks(application: Application) {
        // The fields below live in this anonymous object, so each call registers a separate
        // callback with its own counters; CoreInitTask is the caller in this code.
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            /**
             * Counter for the number of foreground activities.
             */
            private var activityCount = 0

            // Set when the started count reaches zero and cleared on the next start, so the
            // return-from-background branch runs once per trip to background.
            private var wentToBackground = false

            /**
             * Timestamp when the app went to background.
             * Used to calculate background duration (time from onActivityStopped to onActivityStarted).
             */
            private var lastBackgroundTime: Long = 0

            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                Logger2.logInfo(
                    StringDecoder.decode(19754),
                    StringDecoder.decode(19753) + activity.javaClass.getSimpleName()
                )
                ActivityStack.setCurrentActivity(activity)
                // Push all Activity to stack (including SplashActivity)
                ActivityStack.push(activity)
                // Check if need to restart from foreground (except SplashActivity)
                if (!(activity is SplashActivity) && !ActivityStack.isForeground()) {
                    Logger2.logVerbose(
                        StringDecoder.decode(19754),
                        StringDecoder.decode(19755)
                    )
                    AppHelper.restartApp(activity)
                }

                // Set only after the check above, so the first non-splash Activity created while
                // the flag is false still triggers restartApp.
                ActivityStack.setForeground(true)
            }

            override fun onActivityStarted(activity: Activity) {
                activityCount++
                RuntimeFlags.setFlagC(false)
                if (wentToBackground) {
                    wentToBackground = false
                    Logger2.logInfo(StringDecoder.decode(19765), StringDecoder.decode(19764))
                    val now = System.currentTimeMillis()
                    // A zero timestamp means ActivityStack was empty when the app went to
                    // background, so no timeout check or dialog follows.
                    if (lastBackgroundTime > 0) {
                        val backgroundDuration = now - lastBackgroundTime
                        Logger2.logInfo(
                            StringDecoder.decode(19765),
                            StringDecoder.decode(19766) + backgroundDuration
                        )
                        Logger2.logInfo(StringDecoder.decode(19765), StringDecoder.decode(19767))
                        // Cleared before any dialog, so a later start cannot measure again from
                        // the same background entry.
                        lastBackgroundTime = 0
                        // The limit is 15*60*1000+1000 = 901000 ms. A 902000 ms absence forces the
                        // dialog and returns. A 900500 ms absence falls through to the non-forced
                        // call, which shows the dialog only if flag D is set.
                        if (backgroundDuration > 15 * 60 * 1000 + 1000) { // 15 minutes
                            Logger2.logError(StringDecoder.decode(19765), StringDecoder.decode(19768))
                            showInactiveDialog(activity, true)
                            return
                        }
                        showInactiveDialog(activity, false)
                    }
                }
            }

            override fun onActivityResumed(activity: Activity) {
                if (activity != ActivityStack.getCurrentActivity()) ActivityStack.setCurrentActivity(
                    activity
                )
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
                activityCount--
                Logger2.logInfo(StringDecoder.decode(19771), StringDecoder.decode(19770) + activityCount)
                // All Activities in background, record background entry time
                if (activityCount == 0) {
                    wentToBackground = true
                    Logger2.logInfo(StringDecoder.decode(19772), StringDecoder.decode(19773))
                    if (ActivityStack.hasActivities()) {
                        // Recorded, and flag C raised, only while ActivityStack still holds
                        // Activities; otherwise onActivityStarted skips the timeout check.
                        lastBackgroundTime = System.currentTimeMillis()
                        RuntimeFlags.setFlagC(true)
                    }
                }
            }

            override fun onActivitySaveInstanceState(
                activity: Activity,
                outState: Bundle
            ) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                Logger2.logInfo(
                    StringDecoder.decode(19758),
                    StringDecoder.decode(19757) + activity.javaClass.getSimpleName()
                )
                // Current is cleared only when it is this Activity, so destroying a background
                // Activity leaves the current one in place.
                if (activity == ActivityStack.getCurrentActivity()) ActivityStack.setCurrentActivity(
                    null
                )

                // Remove from Activity stack
                ActivityStack.remove(activity)
            }
        })
    }

    /**
     * Show inactive user dialog.
     */
    private fun showInactiveDialog(activity: Activity, force: Boolean) {
        // No dialog unless a DynamicMainActivity is in the stack, matched by simple class name;
        // this check comes before force, so even a forced timeout shows nothing without it.
        if (!ActivityStack.hasActivity(DynamicMainActivity::class.java.getSimpleName())) {
            return
        }
        if (RuntimeFlags.isFlagD() || force) {
            if (RuntimeFlags.isFlagD()) {
                // Flag D is consumed here, so a later non-forced return shows nothing until flag D
                // is set again.
                RuntimeFlags.setFlagD(false)
            }
            val activityName = activity.javaClass.getSimpleName()
            Logger2.logInfo(StringDecoder.decode(19748), StringDecoder.decode(19747) + activityName)

            // Get message and confirm text from metadata
            val map = SessionInfo.getInstance().getExtras()
            val fallbackText = StringDecoder.decode(19749)

            // A null map or a missing key yields fallbackText; if the chosen text is empty, the
            // resource strings below are used instead.
            val alertMessage: String = map?.get(StringDecoder.decode(19750)) ?: fallbackText
            val confirmText: String = map?.get(StringDecoder.decode(19751)) ?: fallbackText

            // Use fallback values if metadata is empty
            val message =
                if (TextUtils.isEmpty(alertMessage)) activity.getResources()
                    .getString(R.string.tv_inactive_timeout) else alertMessage
            val confirm =
                if (TextUtils.isEmpty(confirmText)) activity.getResources()
                    .getString(R.string.confirm) else confirmText

            // Show dialog
            val config: DialogHelper.DialogConfig = DialogHelper.DialogConfig(
                confirm,
                { dialog, view ->
                    onTimeoutConfirmed(
                        activity,
                        dialog,
                        view
                    )
                }
            )
            // fallbackText is also passed to show beside the message; the confirm button calls
            // onTimeoutConfirmed with this same activity.
            DialogHelper.DialogConfig.show(activity, fallbackText, message, config)
        }
    }

    private fun onTimeoutConfirmed(activity: Activity, dialog: Dialog, v: View?) {
        navigateToPreLogin(activity)
        // Navigation runs first, so the session is cleared and the pre-login launch is made before
        // the dialog is dismissed.
        dialog.dismiss()
    }

    init {
        SailTaskQueue.setRunning(false)
        this.taskScheduler = SailTaskScheduler()
        // this is handed to the task before the remaining task fields are assigned;
        // registerLifecycleCallbacks, the only member CoreInitTask calls, reads none of them.
        this.coreInitTask = CoreInitTask(application, this)
        // CoreInitTask must be executed synchronously first: registerLifecycleCallbacks is registered in it
        taskScheduler!!.runNow(coreInitTask)
        this.webInitTask = WebInitTask(application)
        this.sailCertInitTask = SailCertInitTask(application)
        this.jsApiInitTask = JsApiInitTask()
        this.glideInitTask = GlideInitTask(application)
        this.pushInitTask = PushInitTask()
        this.serviceInitTask = ServiceInitTask(application)
    }
}
