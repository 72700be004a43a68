/*
 * Receives the photo taken on the camera route and uploads it straight from its URI's path, with
 * no copy, type or size check. A null pick is reported as an upload error, and the upload outcome
 * goes to FileUploadResultCallback.
 */
package com.brilalix.ecs.life.sail.jsapi

import com.brilalix.sail.appsupport.FilePicker
import com.brilalix.sail.network.FileUploader
import com.brilalix.sail.util4.Logger2
import decoder.StringDecoder
import java.io.File

internal class FileSelectListener(
    private val token: String,
    private val api: EcsSelectAndUploadFileApi
): FilePicker.PickCallback{
    override fun onPicked(file: FilePicker.PickedFile?) {
        file?.let {
            Logger2.logInfo(StringDecoder.decode(21030), StringDecoder.decode(21029)+ it.name)
            val contentUri = file.uri
            Logger2.logInfo(StringDecoder.decode(21030), StringDecoder.decode(21031)+ contentUri.path)
            Logger2.logInfo(StringDecoder.decode(21030), StringDecoder.decode(21032)+contentUri.scheme)
            val file = File(contentUri.path!!)
            FileUploader.upload(file.name, file, token, FileUploadResultCallback(file, api))
        }?: run {
            api.uploadError(StringDecoder.decode(21034))
        }
    }

}
