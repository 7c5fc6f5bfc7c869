package com.valnoto.memorandum.neveryday.util

import android.content.Context
import android.net.ConnectivityManager
import com.valnoto.memorandum.neveryday.app.MyApplication

/** Whether the device currently has a connected network. */
fun isInternetAvailable(): Boolean {
    val cm = MyApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // activeNetworkInfo is null when there is no network, which counts as not available.
    return cm.activeNetworkInfo?.isConnected == true
}
