package com.brilalix.sail.appsupport

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.io.File
import java.io.FileOutputStream

/**
 * Lets the user choose a file (system picker, gallery) or take a photo. The result comes back
 * once through PickCallback: the picked file, or null when nothing was picked.
 */
object FilePicker {

    interface PickCallback {
        fun onPicked(file: PickedFile?)
    }

    /** A picked file: its display name (if known) and where to read it. */
    class PickedFile(val name: String?, val uri: Uri)

    fun pickFromSystem(activity: Activity?, callback: PickCallback) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("*/*")
        start(activity, intent, callback)
    }

    fun pickFromGallery(activity: Activity?, callback: PickCallback) {
        start(activity, Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), callback)
    }

    /** The camera hands back its preview picture, kept as a JPEG file in the cache dir (a file: URI). */
    fun takePhoto(activity: Activity?, callback: PickCallback) {
        start(activity, Intent(MediaStore.ACTION_IMAGE_CAPTURE), callback)
    }

    private fun start(activity: Activity?, intent: Intent, callback: PickCallback) {
        val host = activity as? FragmentActivity
        if (host == null || host.isFinishing) {
            callback.onPicked(null)
            return
        }
        val fragment = ResultFragment()
        fragment.intent = intent
        fragment.callback = callback
        host.supportFragmentManager.beginTransaction().add(fragment, ResultFragment::class.java.name).commitNow()
    }

    private fun toPickedFile(activity: Activity, data: Intent?): PickedFile? {
        val uri = data?.data
        if (uri != null) {
            return PickedFile(displayName(activity, uri), uri)
        }
        val bitmap = data?.extras?.get("data") as? Bitmap ?: return null
        val file = File(activity.cacheDir, "photo_" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return PickedFile(file.name, Uri.fromFile(file))
    }

    private fun displayName(activity: Activity, uri: Uri): String? {
        if (uri.scheme == "file") return uri.lastPathSegment
        activity.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getString(0)
        }
        return uri.lastPathSegment
    }

    /** A view-less fragment that starts the chooser and hands its result on, then removes itself. */
    class ResultFragment : Fragment() {
        var intent: Intent? = null
        var callback: PickCallback? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val toStart = intent
            if (toStart == null) {
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
                return
            }
            @Suppress("DEPRECATION")
            retainInstance = true
            @Suppress("DEPRECATION")
            startActivityForResult(toStart, REQUEST_CODE)
        }

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            @Suppress("DEPRECATION")
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode != REQUEST_CODE) return
            val host = requireActivity()
            val picked = if (resultCode == Activity.RESULT_OK) toPickedFile(host, data) else null
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            callback?.onPicked(picked)
        }
    }

    private const val REQUEST_CODE = 0x4650
}
