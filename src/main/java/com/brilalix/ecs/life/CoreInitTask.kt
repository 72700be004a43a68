/*
 * Performs the first, synchronous startup step: it resets RuntimeFlags, sets up AppHelper and
 * SessionHelper with the application, registers the manager's Activity callbacks and installs the
 * crash reporter. It then writes two fixed preference entries and checks the language last.
 */
package com.brilalix.ecs.life

import android.app.Application
import android.preference.PreferenceManager
import com.brilalix.sail.appsupport.AppHelper
import com.brilalix.sail.appsupport.RuntimeFlags.INSTANCE as RuntimeFlags
import com.brilalix.sail.messages.SessionHelper
import com.brilalix.sail.network.CrashReporter
import com.brilalix.sail.util4.Logger2
import com.brilalix.start.SailLoadTask
import strings.StringDecoder

class CoreInitTask internal constructor(
    private val application: Application,
    private val lifecycleManager: AppLifecycleManager
) : SailLoadTask(StringDecoder.decode(19595), false) {
    override fun execute(): Void? {
        Logger2.logVerbose(StringDecoder.decode(19596), StringDecoder.decode(19597))
        Logger2.setEnabled(false)
        // Reset RuntimeFlags
        RuntimeFlags.reset()
        // Initialize App context
        AppHelper.init(application, false, StringDecoder.decode(19598))

        val context = application.applicationContext
        SessionHelper.initialize(context)

        // Register lifecycle monitor
        lifecycleManager.registerLifecycleCallbacks(application)
        // Install crash handler
        CrashReporter.COMPANION.getOrCreate().install()
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(
            application
        )
        val editor = sharedPref.edit()
        editor.putString(StringDecoder.decode(19600), StringDecoder.decode(19601))
        editor.putString(StringDecoder.decode(19602), StringDecoder.decode(19603))
        // commit writes synchronously, so both entries are stored before checkLanguage runs; its
        // boolean result is ignored.
        editor.commit()

        SessionHelper.checkLanguage()
        return null
    }
}
