package com.valnoto.memorandum.neveryday.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {
    /** The distribution channel from the manifest meta-data UMENG_CHANNEL, or "" when absent. */
    @JvmStatic
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // Non-string meta-data, such as a numeric channel, comes back in its toString form.
        return info.metaData?.get("UMENG_CHANNEL")?.toString() ?: ""
    }
}
