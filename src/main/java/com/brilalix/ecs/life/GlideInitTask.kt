/*
 * Replaces Glide's loader for GlideUrl-to-InputStream requests with an OkHttp loader built on
 * AppHelper's HTTP client.
 */
package com.brilalix.ecs.life

import android.app.Application
import com.brilalix.sail.appsupport.AppHelper
import com.bumptech.glide.load.model.GlideUrl
import com.brilalix.start.SailLoadTask
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import strings.StringDecoder
import java.io.InputStream

class GlideInitTask internal constructor(private val application: Application) :
    SailLoadTask(StringDecoder.decode(19712), false) {
    override fun execute(): Void? {
        try {
            Glide.get(application).registry
                .replace(
                    GlideUrl::class.java,
                    InputStream::class.java,
                    OkHttpUrlLoader.Factory(AppHelper.createHttpClient())
                )
        } catch (e: Exception) {
            // Errors are printed and swallowed, so the task still returns normally and Glide keeps
            // the loader it had before.
            e.printStackTrace()
        }
        return null
    }
}
