/*
 * Serves a web-page bridge request to pick a file and upload it with a token taken from the
 * request. handleEvent parses the JSON data and reads an optional suffix list and byte limit. The
 * type value then picks one of three routes: the system picker, the camera after a permission
 * grant, or the gallery picker. The picker routes copy the chosen content into filesDir on an IO
 * coroutine while a loading indicator shows, then hand the copy to FileUploader with a callback
 * that deletes it and reports back. Local rejections go through uploadError, while a null server
 * result goes through uploadServerError.
 */
package com.brilalix.ecs.life.sail.jsapi

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.brilalix.sail.appsupport.AppHelper
import com.brilalix.sail.appsupport.FilePicker
import com.brilalix.sail.feature.jsbridge.router.H5Event
import com.brilalix.sail.loading.LoadingManager
import com.brilalix.sail.network.FileUploader
import com.brilalix.sail.permission.SailPermissionManager
import com.brilalix.sail.util4.Logger2
import decoder.StringDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class EcsSelectAndUploadFileApi : BaseJsApi() {
    /**
     * Nothing is sent back when h5 or its data is null. The token and type fields must both be
     * non-empty. optString yields an empty string for a missing field, so a missing field also
     * leads to uploadError.
     */
    override fun handleEvent(h5: H5Event?) {
        val action = h5?.action
        val data = h5?.data
        Logger2.logVerbose(StringDecoder.decode(12284), StringDecoder.decode(12282) + action + StringDecoder.decode(12283) + data)

        // A limit of 0 is kept when the request has none, and it disables every size check below,
        // since each check requires fileMaxSize > 0. A null fileType lets getFileType accept any
        // name.
        var fileMaxSize = 0L
        var fileType: Array<String?>? = null

        if (h5 != null) {
            val dataCopy = h5.data
            if (dataCopy != null) {
                val jsonObject = JSONObject(dataCopy)
                val token = jsonObject.optString(StringDecoder.decode(12285))
                val type = jsonObject.optString(StringDecoder.decode(12286))
                if (token != null && token.isNotEmpty() && type != null && type.isNotEmpty()) {
                    var json = jsonObject.toString()
                    // Presence is tested on the serialized JSON text, and then the array is read
                    // into fileType. An entry that fails getString stays null, and only its stack
                    // trace is printed.
                    if (json.contains(StringDecoder.decode(12288))) {
                        val arr = jsonObject.optJSONArray(StringDecoder.decode(12288))
                        fileType = arrayOfNulls(arr.length())
                        for (i in 0..<arr.length()) {
                            try {
                                fileType[i] = arr.getString(i)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                    json = jsonObject.toString()
                    if (json.contains(StringDecoder.decode(12289))) {
                        // The limit is in bytes and is compared with the stream's available()
                        // count and, on the system picker route, with the bytes copied.
                        fileMaxSize = jsonObject.getLong(StringDecoder.decode(12289))
                    }
                    Logger2.logInfo(StringDecoder.decode(12292), StringDecoder.decode(12290) + type + StringDecoder.decode(12291)+token)
                    // The first decoded type selects the system picker, the second selects the
                    // camera, and any other value selects the gallery picker in uploadFileManager.
                    if (type == StringDecoder.decode(12293)) {
                        FilePicker.pickFromSystem(h5.h5Activity, object : FilePicker.PickCallback {
                            override fun onPicked(fileInfo: FilePicker.PickedFile?) {
                                fileInfo ?: run {
                                    uploadError(StringDecoder.decode(2322))
                                    return@onPicked
                                }
                                Logger2.logInfo(
                                    StringDecoder.decode(2315),
                                    StringDecoder.decode(2314)+fileInfo.name
                                )
                                // A picked file with a null name skips the suffix check.
                                fileInfo.name?.let { fileName ->
                                    if (!getFileType(fileType, fileName)){
                                        uploadError(StringDecoder.decode(2318))
                                        return@onPicked
                                    }
                                }
                                val contentUri = fileInfo.uri
                                Logger2.logInfo(StringDecoder.decode(2315), StringDecoder.decode(2319)+contentUri.path)
                                Logger2.logInfo(StringDecoder.decode(2315), StringDecoder.decode(2320)+contentUri.scheme)
                                (h5.h5Activity as? AppCompatActivity)?.let { activity ->
                                    LoadingManager.instance.show(activity, true)
                                    // This work needs an AppCompatActivity for its lifecycleScope
                                    // and the loading indicator; with any other activity the pick
                                    // ends here with no upload and no result. Stream work runs on
                                    // Dispatchers.IO, and each error report is posted back with
                                    // runOnUiThread together with the dismissal.
                                    activity.lifecycleScope.launch(Dispatchers.IO) {
                                        val inputStream = h5.h5Activity.contentResolver.openInputStream(contentUri)
                                        Logger2.logVerbose(StringDecoder.decode(3103), StringDecoder.decode(3102)+inputStream?.available())
                                        if (inputStream != null) {
                                            // available() is only an estimate of the bytes
                                            // readable without blocking, so this early check is
                                            // backed by the byte count kept during the copy.
                                            // Example: with a limit of 1000 and available()
                                            // returning 1500, the file is rejected before any
                                            // copy.
                                            if (fileMaxSize > 0 && inputStream.available() > fileMaxSize) {
                                                inputStream.close()
                                                activity.runOnUiThread {
                                                    LoadingManager.instance.dismiss(activity)
                                                    uploadError(StringDecoder.decode(3101))
                                                }
                                                return@launch
                                            }
                                        }
                                        // copy the picked content into the app's files directory before uploading
                                        val dirFile = h5.h5Activity.filesDir
                                        // lastPathSegment keeps only the final name, so a name
                                        // such as a/b/c.pdf is stored as filesDir/c.pdf. With no
                                        // name, the current time in milliseconds is used.
                                        val file = File(dirFile, lastPathSegment(fileInfo.name) ?: "${System.currentTimeMillis()}")
                                        val outputStream = FileOutputStream(file)
                                        val buffer = ByteArray(1024)
                                        var readCount = 0
                                        var copiedCount = 0L
                                        while (inputStream!!.read(buffer).also { readCount = it } >= 0) {
                                            copiedCount += readCount
                                            // The check comes before the write, so an over-limit
                                            // chunk is never written. Example: a limit of 2048
                                            // with reads of 1024, 1024 and 1 gives 2049 after the
                                            // third read, so the partial copy is closed, deleted
                                            // and reported.
                                            if (fileMaxSize > 0 && copiedCount > fileMaxSize) {
                                                outputStream.close()
                                                inputStream.close()
                                                file.delete()
                                                activity.runOnUiThread {
                                                    LoadingManager.instance.dismiss(activity)
                                                    uploadError(StringDecoder.decode(3101))
                                                }
                                                return@launch
                                            }
                                            outputStream.write(buffer, 0, readCount)
                                        }
                                        outputStream.close()
                                        inputStream.close()
                                        // Both streams are closed before the upload so the copy is
                                        // complete on disk. ActivityUploadResultCallback then
                                        // hides the indicator, deletes the copy and reports.
                                        FileUploader.upload(file.name, file, token,
                                            ActivityUploadResultCallback(activity, file, this@EcsSelectAndUploadFileApi)
                                        )
                                    }
                                }
                            }
                        })
                    } else if (type == StringDecoder.decode(12294)) {
                        // The camera opens only when every requested permission is granted. The
                        // photo goes to FileSelectListener, which uploads it without the type or
                        // size checks.
                        SailPermissionManager.requestPermission(
                            h5.h5Activity, arrayOf(
                                StringDecoder.decode(12295)
                            )
                        ) { result ->
                            if (result.isAllGranted) {
                                FilePicker.takePhoto(h5.h5Activity, FileSelectListener(token, this))
                            } else {
                                uploadError(StringDecoder.decode(12279))
                            }
                        }
                    } else {
                        Logger2.logInfo(StringDecoder.decode(12292), StringDecoder.decode(12296))
                        uploadFileManager(
                            h5.h5Activity,
                            token,
                            fileMaxSize,
                            fileType
                        )
                    }
                } else {
                    uploadError(StringDecoder.decode(12298))
                }
            }
        }
    }

    /**
     * The gallery route uses the same suffix check and loading flow as the system picker, but it
     * opens the URI's path directly as a file. Only the available() check guards the limit,
     * because this copy keeps no byte count. The upload result goes to
     * ProgressUploadResultCallback.
     */
    private fun uploadFileManager(
        activity: Activity,
        token: String,
        fileMaxSize: Long,
        fileType: Array<String?>?
    ) {
        FilePicker.pickFromGallery(
            activity,
            object : FilePicker.PickCallback {
                override fun onPicked(fileInfo: FilePicker.PickedFile?) {
                    fileInfo ?: run {
                        uploadError(StringDecoder.decode(13407))
                        return@onPicked
                    }
                    Logger2.logInfo(StringDecoder.decode(13401), StringDecoder.decode(13400) + fileInfo.name)
                    fileInfo.name?.let { fileName ->
                        if (!getFileType(fileType, fileName)) {
                            uploadError(StringDecoder.decode(13403))
                            return@onPicked
                        }
                    }
                    val contentUri = fileInfo.uri
                    Logger2.logInfo(StringDecoder.decode(13401), StringDecoder.decode(13404) + contentUri.path)
                    Logger2.logInfo(StringDecoder.decode(13401), StringDecoder.decode(13405) + contentUri.scheme)
                    (activity as? AppCompatActivity)?.let { activity ->
                        LoadingManager.instance.show(activity, true)
                        // The lambda's activity shadows the parameter and is the cast
                        // AppCompatActivity; if the cast fails, nothing further happens.
                        activity.lifecycleScope.launch(Dispatchers.IO) {
                            val sourceFileInputStream = FileInputStream(File("${contentUri.path}"))
                            Logger2.logVerbose(
                                StringDecoder.decode(17513),
                                StringDecoder.decode(17512) + sourceFileInputStream.available()
                            )
                            if (fileMaxSize > 0 && sourceFileInputStream.available() > fileMaxSize) {
                                sourceFileInputStream.close()
                                activity.runOnUiThread {
                                    LoadingManager.instance.dismiss(activity)
                                    uploadError(StringDecoder.decode(17511))
                                }
                                return@launch
                            }
                            // copy the picked file into the app's files directory before uploading
                            val dirFile = activity.filesDir
                            // The final name segment is passed through AppHelper.appendTimestamp
                            // before it becomes the copy's name in filesDir.
                            val file = File(
                                dirFile, AppHelper.instance.appendTimestamp(
                                    lastPathSegment(fileInfo.name)
                                )
                            )
                            val outputStream = FileOutputStream(file)
                            val buffer = ByteArray(1024)
                            var readCount = 0
                            // read returns -1 at the end of the stream, which ends the loop; every
                            // chunk read is written in full.
                            while (sourceFileInputStream.read(buffer)
                                    .also { readCount = it } >= 0
                            ) {
                                outputStream.write(buffer, 0, readCount)
                            }
                            outputStream.close()
                            sourceFileInputStream.close()

                            FileUploader.upload(
                                file.name,
                                file,
                                token,
                                ProgressUploadResultCallback(activity, file, this@EcsSelectAndUploadFileApi)
                            )

                        }
                    }
                }
            })
    }

    /**
     * Returns the last path segment of name, or null for a null name.
     */
    private fun lastPathSegment(name: String?): String? = name?.let { File(it).name }

    /**
     * Returns true when the name ends with any listed suffix. The match is case-sensitive, so
     * "x.PDF" does not match ".pdf". No list accepts every file, an empty list rejects every
     * file, and any exception yields false.
     */
    fun getFileType(fileType: Array<String?>?, fileName: String): Boolean{
        if (fileType == null) return true
        try {
            if (fileType.isNotEmpty()) {
                for (type in fileType) {
                    // A null entry becomes the text "null" here, so it matches only names that end
                    // in that text.
                    if (fileName.endsWith(type.toString())) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
        }
        return false
    }


    /**
     * Local failures are sent through sendSuccessResult as an object holding a fixed decoded value
     * under one key and the message under another. They therefore arrive on the success channel,
     * and only the message differs between causes.
     */
    fun uploadError(message: String) {
        val jsObject = JSONObject()
        jsObject.put(StringDecoder.decode(12300), StringDecoder.decode(12301))
        jsObject.put(StringDecoder.decode(12302), message)
        sendSuccessResult(jsObject.toString())
    }

    /**
     * The upload callbacks use this when the server result is null. It is the only path here that
     * calls sendFailResult, passing a decoded message and null for the other two arguments.
     */
    fun uploadServerError() {
        sendFailResult(StringDecoder.decode(12303), null, null)
    }
}
