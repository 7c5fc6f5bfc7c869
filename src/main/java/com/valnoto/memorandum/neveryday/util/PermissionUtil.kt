package com.valnoto.memorandum.neveryday.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object PermissionUtil {
    /** Opens this app's page in the system settings, where permissions can be granted. */
    @JvmStatic
    fun GoToSetting(activity: Activity?) {
        // A null activity does nothing. An Activity is required because the intent adds no
        // FLAG_ACTIVITY_NEW_TASK.
        activity ?: return
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
        )
    }
}
