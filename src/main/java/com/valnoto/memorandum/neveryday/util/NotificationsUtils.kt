package com.valnoto.memorandum.neveryday.util

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat

object NotificationsUtils {
    @JvmStatic
    fun areNotificationsEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** False only when the user has turned the channel [channelId] off (a channel not yet created is not off). */
    @JvmStatic
    fun checkNotificationsChannelEnabled(context: Context, channelId: String): Boolean {
        // Before Android O there are no channels, so only the app-wide switch applies.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = nm.getNotificationChannel(channelId) ?: return true
        // A channel the user turned off reads as IMPORTANCE_NONE.
        return channel.importance != NotificationManager.IMPORTANCE_NONE
    }
}
