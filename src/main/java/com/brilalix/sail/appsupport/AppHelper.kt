package com.brilalix.sail.appsupport

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import java.io.File
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * App-wide helpers: the application and its build environment (set once by init), the session's
 * state, opening links and system settings, restarting and leaving the app.
 */
object AppHelper {
    @JvmField
    val instance: AppHelper = this

    private var application: Application? = null
    private var debug = false
    private var buildEnv: String? = null
    private var attached: WeakReference<Activity>? = null
    private var sessionId: String? = null

    /** Called once by the app's start: the application, debug build or not, and the build environment. */
    fun init(app: Application, isDebug: Boolean, env: String) {
        application = app
        debug = isDebug
        buildEnv = env
    }

    fun getApplication(): Application =
        application ?: throw IllegalStateException("AppHelper.init has not run")

    fun isDebug(): Boolean = debug

    fun getBuildEnv(): String? = buildEnv

    /** The key of the build environment; the configs per environment are named by it. */
    fun getAppKey(): String? = buildEnv

    /** Format check of a sign-in name: letters, digits and . _ @ - only, no spaces. */
    fun isValidUser(username: String?): Boolean =
        !username.isNullOrEmpty() && username.all { it.isLetterOrDigit() || it in "._@-" }

    /** The country of the app's current locale. */
    fun getCountryCode(): String {
        val locales = getApplication().resources.configuration.locales
        return if (locales.isEmpty) "" else locales[0].country
    }

    fun createHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(12, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    /** The screen that hosts the signed-out state; it is what exitApp and restartApp leave from. */
    fun attach(activity: Activity) {
        attached = WeakReference(activity)
    }

    /** A user action counts as activity: the inactivity timer starts again from now. */
    fun onUserAction() {
        RuntimeFlags.INSTANCE.setTimestamp(System.currentTimeMillis())
    }

    fun hasToken(): Boolean = !SessionInfo.getInstance().token.isNullOrEmpty()

    fun isLoggedIn(): Boolean = hasToken()

    /** One id per app process, made when first asked for. */
    @Synchronized
    fun getSessionId(): String = sessionId ?: UUID.randomUUID().toString().also { sessionId = it }

    /** The device id the web pages gave the session, else the device's Android id. */
    fun getDeviceId(): String? = SessionInfo.getInstance().deviceId
        ?: Settings.Secure.getString(getApplication().contentResolver, Settings.Secure.ANDROID_ID)

    fun clearSession() {
        SessionInfo.getInstance().clear()
        RuntimeFlags.INSTANCE.setTimestamp(0)
        sessionId = null
    }

    fun openUrl(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    fun openAppSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun openNotificationSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Starts the app again from its launcher screen, in a new task, and closes this screen. */
    fun restartApp(activity: Activity) {
        val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.finish()
    }

    /** Closes every screen of the app's task. */
    fun exitApp(activity: Activity) {
        attached = null
        activity.finishAffinity()
    }

    /** Dates typed as y-m-d with one-digit parts get their parts padded: 2000-1-5 becomes 2000-01-05. */
    fun padParts(date: String?): String? {
        if (date == null) return null
        return Regex("\\d+").replace(date) { if (it.value.length == 1) "0" + it.value else it.value }
    }

    /** A file name with the current time before its extension: a.jpg becomes a_1700000000000.jpg. */
    fun appendTimestamp(fileName: String?): String {
        val name = fileName ?: ""
        val dot = name.lastIndexOf('.')
        val time = System.currentTimeMillis()
        return if (dot <= 0) "${name}_$time" else name.substring(0, dot) + "_" + time + name.substring(dot)
    }

    /** Writes a text (a crash or setup error report) into the app's Downloads folder. */
    fun saveToDownloads(context: Context, text: String) {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir
        try {
            File(dir, appendTimestamp("ecs_log.txt")).writeText(text)
        } catch (e: java.io.IOException) {
            e.printStackTrace()
        }
    }
}
