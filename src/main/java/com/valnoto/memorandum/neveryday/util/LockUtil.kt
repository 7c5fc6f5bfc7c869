package com.valnoto.memorandum.neveryday.util

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Process
import android.provider.Settings

object LockUtil {
    /** Whether the system has a usage-access settings screen to send the user to. */
    @JvmStatic
    fun isNoOption(context: Context): Boolean = context.packageManager
        .queryIntentActivities(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), PackageManager.MATCH_DEFAULT_ONLY)
        .isNotEmpty()

    /** Whether usage access (PACKAGE_USAGE_STATS) is granted to this app. */
    @JvmStatic
    fun isStatAccessPermissionSet(context: Context): Boolean {
        val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // Only MODE_ALLOWED counts; MODE_DEFAULT reads as not granted here.
        return ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName) ==
            AppOpsManager.MODE_ALLOWED
    }
}
