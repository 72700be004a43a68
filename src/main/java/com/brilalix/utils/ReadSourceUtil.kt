/*
 * Unpacks a zip stored as a raw resource into a named subfolder of the app's external files
 * directory, running on the IO dispatcher. A single ZipInputStream reads the entries in order. For
 * each file entry, the name is cut down to the text after the first decoded separator and checked
 * against decoded markers. Then the entry's bytes are streamed into a file at that relative path.
 * An exception on one entry is printed and the loop goes on to the next entry.
 */
package com.brilalix.utils

import android.content.Context
import com.brilalix.sail.util4.Logger2
import decoder.StringDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object ReadSourceUtil {

    /**
     * The caller must be inside a coroutine, and id must name a raw resource holding zip data.
     */
    suspend fun copyZipRawToFile(context: Context, id: Int, outDirName: String) {
        withContext(Dispatchers.IO) {
            val `is` = context.resources.openRawResource(id)
            val zipInputStream = ZipInputStream(`is`)

            var zipEntry: ZipEntry? = null

            // nextEntry moves the stream to the start of that entry's data and returns null once
            // the archive is exhausted, which ends the loop.
            while ((zipInputStream.nextEntry.also { zipEntry = it }) != null) {
                zipEntry?.let { entry ->
                    if (!entry.isDirectory) {
                        val fileName = entry.name
                        Logger2.logInfo(StringDecoder.decode(18159), StringDecoder.decode(18158).plus(entry.name))

                        // Empty names are skipped, and so is any name that contains the decoded
                        // marker.
                        fileName?.takeIf { it.isNotEmpty()}?.let { it ->
                            if(it.contains(StringDecoder.decode(18160)))
                                return@let
                            try {
                                // If the separator is absent, indexOf gives -1, so substring(0)
                                // keeps the whole name. If the separator is at index 4, the text
                                // from index 5 on is kept.
                                var fileNameWithFolder = it.substring(it.indexOf(StringDecoder.decode(18161))+1)
                                // A name that comes out empty, ends with one decoded suffix or
                                // contains another decoded marker is skipped.
                                if(fileNameWithFolder == null || fileNameWithFolder.isEmpty() || fileNameWithFolder.endsWith(StringDecoder.decode(18163)) || fileNameWithFolder.contains(StringDecoder.decode(18164)))
                                    return@let
                                Logger2.logInfo(StringDecoder.decode(18159),StringDecoder.decode(18165).plus(fileNameWithFolder))
                                // If getExternalFilesDir returns null, File gets a null parent and
                                // resolves the name on its own.
                                val sdCardDirPath =
                                    context.getExternalFilesDir(outDirName)
                                        ?.absolutePath
                                val sdCardFilePath = File(sdCardDirPath, fileNameWithFolder)
                                val sdCardFilePathStr = sdCardFilePath.absolutePath
                                Logger2.logInfo(StringDecoder.decode(18159),StringDecoder.decode(18166).plus(sdCardFilePathStr))
                                val fos = FileOutputStream(sdCardFilePath)
                                fos.use {
                                    var bytesRead: Int
                                    val buffer = ByteArray(1024)
                                    // read returns -1 at the end of the current entry rather than
                                    // the whole archive, so this loop copies exactly one entry.
                                    while (zipInputStream.read(buffer).also { bytesRead = it } >= 0) {
                                        fos.write(buffer, 0, bytesRead)
                                    }
                                }
                            }catch (e: Exception){
                                // Only this entry is abandoned, and the while loop continues with
                                // nextEntry.
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
            `is`.close()
            zipInputStream.close()
        }
    }
}
