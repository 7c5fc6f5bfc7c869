/*
 * Saves a Bitmap as a JPEG file, either to a File the caller gives or to a named file in the
 * application cache directory.
 */
package com.valnoto.memorandum.neveryday.ext

import android.graphics.Bitmap
import com.valnoto.memorandum.neveryday.app.MyApplication
import java.io.File
import java.io.FileOutputStream

/**
 *
 * 说明: Bitmap生成本地文件扩展方法
 */
fun Bitmap.generateLocalFile(fileName: String): File {
    // A file with the same name in the cache directory is overwritten, because FileOutputStream
    // truncates it.
    val file = File(MyApplication.CONTEXT.cacheDir,fileName)
        generateFile(file)
    return file
}

/**
 *
 * 说明: Bitmap生成本地文件扩展方法
 */
fun Bitmap.generateFile(file: File){
    if (!file.exists()){
        file.createNewFile()
    }
    val os = FileOutputStream(file)
    // Quality 100 is the highest JPEG quality.
    compress(Bitmap.CompressFormat.JPEG,100,os)
    os.flush()
    os.close()
}
