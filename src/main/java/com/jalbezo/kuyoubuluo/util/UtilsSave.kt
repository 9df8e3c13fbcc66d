/*
 * Writes a Bitmap to a file at quality 100 and returns the file's absolute path. It can also
 * register a saved picture with MediaStore and the media scanner. The String overload only wraps
 * its path in a File.
 */
package com.jalbezo.kuyoubuluo.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.text.format.DateFormat

import java.io.File
import java.io.FileOutputStream
import java.util.Date

object UtilsSave {


    fun saveBitmap(context: Context, bitmap: Bitmap, path: String, bitName: String? = null, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG): String {

        return saveBitmap(context, bitmap, File(path), bitName, format)

    }


    fun saveBitmap(context: Context, bitmap: Bitmap, dir: File, bitName: String? = null, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG): String {

        if (!dir.exists()) {
            dir.mkdir()
        }

        // The name is bitName, or a timestamp in the yyyy-MM-dd HH:mm:ss pattern when bitName is
        // null or empty, followed by the lowercase format name. For example, bitName "photo" with
        // PNG gives "photo.png".
        val fileName: String = when {
            bitName.isNullOrEmpty() -> DateFormat.format("yyyy-MM-dd HH:mm:ss", Date()).toString()
            else -> bitName
        } + "." + format.name.toLowerCase()

        val file = File(dir, fileName)

        // Deleting first means that saving twice under the same name replaces the earlier file.
        if (file.exists()) file.delete()

        // use closes the stream even if compress or flush throws.
        FileOutputStream(file).use {

            bitmap.compress(format, 100, it)

            it.flush()

        }

        return file.absolutePath

    }


    //图片插入MediaStore
    fun updatePhoto(context: Context, path: String) {
        // Since Android 10 MediaStore refuses a raw _data path, so the picture is copied in. The
        // scanner broadcast carries the saved file's own Uri.
        MediaStore.Images.Media.insertImage(context.contentResolver, path, File(path).name, null)
        val intent = Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
        )
        intent.data = Uri.fromFile(File(path))
        context.sendBroadcast(intent)
    }


}
