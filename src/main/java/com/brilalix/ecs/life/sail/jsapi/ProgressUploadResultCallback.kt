/*
 * Handles the outcome of a gallery-route upload. It hides the loading indicator shown before the
 * copy, deletes the copied file, and passes the server result to the API, or reports a server
 * error when the result is null.
 */
package com.brilalix.ecs.life.sail.jsapi

import androidx.appcompat.app.AppCompatActivity
import com.brilalix.sail.export.provider.entity.ResultCallback
import com.brilalix.sail.loading.LoadingManager
import decoder.StringDecoder
import org.json.JSONObject
import java.io.File

internal class ProgressUploadResultCallback(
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
        // The dismissal goes through runOnUiThread, so it runs on the UI thread whichever thread
        // calls onResult.
        activity.runOnUiThread {
            dismissLoading(activity)
        }
        file.delete()
        result?.let {
            val jsObject = JSONObject()
            jsObject.put(StringDecoder.decode(1515), StringDecoder.decode(1516))
            jsObject.put(StringDecoder.decode(1517), it)
            api.sendSuccessResult(jsObject.toString())
        } ?: run {
            api.uploadServerError()
        }
    }
}
