/*
 * Initialises SailCert, SailClientHolder and the web engine SDK, then sets the VSS server URL for
 * SailHybrid. The steps run in order, and an IOException or JSONException from loading the web
 * engine config propagates out of execute, so a failure there skips the URL setting.
 */
package com.brilalix.ecs.life

import android.app.Application
import com.brilalix.biz.common.utils.LanguageUtils
import com.brilalix.cert.SailCert
import com.brilalix.sail.appsupport.AppHelper
import com.brilalix.sail.support.ConfigLoader
import com.brilalix.sail.exchange.SailClientHolder
import com.brilalix.sail.export.SailHybrid
import com.brilalix.sail.model4.ResultInfo
import com.brilalix.sail.appcheck.SdkFacade
import com.brilalix.start.SailLoadTask
import java.io.IOException
import org.json.JSONException
import strings.StringDecoder

class SailCertInitTask internal constructor(private val application: Application) :
    SailLoadTask(StringDecoder.decode(19704), false) {
    @Throws(IOException::class, JSONException::class)
    override fun execute(): Void? {
        val builder: ResultInfo.Builder? =
            ResultInfo.Builder()
                .setName(StringDecoder.decode(19709))
        var result: ResultInfo? = builder
            ?.build()
        val cert: SailCert = SailCert.getInstance()
        // SailCert is set up with a ResultInfo carrying only a fixed name, before the client
        // holder and web engine.
        cert.init(application, result)

        // init SailClient
        val holder: SailClientHolder = SailClientHolder.getInstance()
        holder.init(application, null)


        //init web engine
        initWebEngine(application)

        SailHybrid.setVssServerUrl(StringDecoder.decode(19710))
        return null
    }

    @Throws(IOException::class, JSONException::class)
    fun initWebEngine(context: android.app.Application) {
        //init web engine
        val config =
            ConfigLoader.loadConfigFromAssets(context, StringDecoder.decode(19706))
        // Region is the name of getSailLanguage() with every occurrence of one fixed substring
        // replaced by another; env comes from the country code.
        val languageType = LanguageUtils.getSailLanguage().name.replace(
            StringDecoder.decode(19707), StringDecoder.decode(19708)
        )
        config.setRegion(languageType)
        config.setEnv(AppHelper.getCountryCode())
        SdkFacade.init(context, null, config)
    }
}
