package com.valnoto.memorandum.neveryday.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream

object UploadingImageUtils {
    /**
     * A downscaled, upright JPEG copy of the picture at [path] in the cache directory, or
     * File(path) itself when it cannot be decoded.
     */
    @JvmStatic
    fun getFileByPath(context: Context, path: String?): File {
        val source = File(path ?: "")
        // A null, missing or undecodable path (null becomes "") returns the source File unchanged,
        // not a copy.
        var bitmap = getSmallBitmap(context, source.path) ?: return source
        val degree = readPictureDegree(source.path)
        // The re-encoded JPEG carries no orientation tag, so the pixels themselves are turned
        // upright.
        if (degree != 0) bitmap = rotateBitmap(bitmap, degree) ?: bitmap
        // Named after the source only: two pictures with the same base name share, and overwrite,
        // one cached file.
        val file = File(context.cacheDir, "small_" + source.nameWithoutExtension + ".jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return file
    }

    /** Decodes [path] subsampled by powers of two to about the screen size; null if undecodable. */
    @JvmStatic
    fun getSmallBitmap(context: Context, path: String): Bitmap? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        val dm = context.resources.displayMetrics
        var sample = 1
        // Doubles only while both sides would stay at least screen size, e.g. 4000x4000 on
        // 1080x1920 stops at 2. An undecodable file leaves outWidth -1, so sample stays 1.
        while (options.outWidth / (sample * 2) >= dm.widthPixels && options.outHeight / (sample * 2) >= dm.heightPixels) {
            sample *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        return BitmapFactory.decodeFile(path, options)
    }

    /** The EXIF rotation of the picture at [path] in degrees (0, 90, 180 or 270). */
    @JvmStatic
    fun readPictureDegree(path: String): Int = try {
        // Mirrored and any other orientation values count as 0.
        when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    } catch (e: Exception) {
        0
    }

    @JvmStatic
    fun rotateBitmap(bitmap: Bitmap?, degree: Int): Bitmap? {
        bitmap ?: return null
        val matrix = Matrix().apply { postRotate(degree.toFloat()) }
        // filter = true smooths the pixels while rotating.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
