package com.valnoto.memorandum.neveryday.ext

import android.widget.Toast
import com.dorvonix.ok.utils.ThreadUtils
import com.valnoto.memorandum.neveryday.app.MyApplication

/**
 * Long toast through the application context, shown on the UI thread.
 */
fun showLongToast(msg: String) {
    ThreadUtils.runOnUiThread {
        // Reads the lateinit MyApplication.CONTEXT, so this throws if called before
        // MyApplication.onCreate.
        Toast.makeText(MyApplication.CONTEXT, msg, Toast.LENGTH_LONG).show()
    }
}
