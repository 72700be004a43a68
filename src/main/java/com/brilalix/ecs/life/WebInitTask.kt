/*
 * Registers the metadata provider through RegisterJsApi and only then calls SailLauncher.init with
 * the application, as one startup task.
 */
package com.brilalix.ecs.life

import android.app.Application
import com.brilalix.ecs.life.sail.RegisterJsApi.INSTANCE as RegisterJsApi
import com.brilalix.sail.launcher.SailLauncher
import com.brilalix.start.SailLoadTask
import strings.StringDecoder

class WebInitTask internal constructor(private val application: Application) :
    SailLoadTask(StringDecoder.decode(19604), false) {
    override fun execute(): Void? {
        RegisterJsApi.registerMetaDataProvider()

        SailLauncher.init(application)
        return null
    }
}
