/*
 * Initialises language handling: LanguageInitializer runs first with the application, then
 * SailLanguage is set up with a default-built AppConfig, a SailLanguageDefaultFetcher and null as
 * its last argument.
 */
package com.brilalix.ecs.life

import android.app.Application
import com.brilalix.sail.module.AppConfig
import com.brilalix.sail.network.LanguageInitializer
import com.brilalix.saillanguage.SailLanguage
import com.brilalix.saillanguage.core.SailLanguageDefaultFetcher
import com.brilalix.start.SailLoadTask
import strings.StringDecoder

class ServiceInitTask internal constructor(private val application: Application) :
    SailLoadTask(StringDecoder.decode(19742), false) {
    override fun execute(): Void? {
        LanguageInitializer.initLanguage(application)
        SailLanguage.getInstance().init(application, AppConfig.Builder().build(), SailLanguageDefaultFetcher(), null)
        return null
    }
}
