/*
 * Handles the outcome of a camera-route upload. It deletes the uploaded file first, then sends the
 * result under two decoded keys as a success, or reports a server error when the result is null.
 */
package com.brilalix.ecs.life.sail.jsapi

import com.brilalix.sail.export.provider.entity.ResultCallback
import decoder.StringDecoder
import org.json.JSONObject
import java.io.File

internal class FileUploadResultCallback(
    private val file: File,
    private val api: EcsSelectAndUploadFileApi
) : ResultCallback {
    override fun onResult(result: String?) {
        file.delete()
        result?.let {
            val jsObject = JSONObject()
            jsObject.put(StringDecoder.decode(2071), StringDecoder.decode(2072))
            jsObject.put(StringDecoder.decode(2073), it)
            api.sendSuccessResult(jsObject.toString())
        } ?: run {
            api.uploadServerError()
        }
    }
}
