/*
 * Reports the outcome of an upload started on the system picker route. It hides the loading
 * indicator, removes the local copy, and forwards the server result to the JS API, or reports a
 * server error when the result is null.
 */
package com.brilalix.ecs.life.sail.jsapi

import androidx.appcompat.app.AppCompatActivity
import com.brilalix.sail.export.provider.entity.ResultCallback
import com.brilalix.sail.loading.LoadingManager
import decoder.StringDecoder
import org.json.JSONObject
import java.io.File

internal class ActivityUploadResultCallback(
    private val activity: AppCompatActivity,
    private val file: File,
    private val api: EcsSelectAndUploadFileApi
) : ResultCallback {

    companion object {
        private fun dismissLoading(activity: AppCompatActivity) {
            LoadingManager.instance.dismiss(activity)
        }
    }

    override fun onResult(result: String?) {
        // Dismissal is posted with runOnUiThread so that it runs on the UI thread whichever thread
        // delivers the result.
        activity.runOnUiThread {
            dismissLoading(activity)
        }
        file.delete()
        result?.let {
            val jsObject = JSONObject()
            jsObject.put(StringDecoder.decode(3175), StringDecoder.decode(3176))
            jsObject.put(StringDecoder.decode(3177), it)
            api.sendSuccessResult(jsObject.toString())
        } ?: run {
            api.uploadServerError()
        }
    }
}
