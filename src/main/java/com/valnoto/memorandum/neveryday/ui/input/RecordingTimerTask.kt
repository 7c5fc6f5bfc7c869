/*
 * Each time the Timer fires, it moves onto the activity's UI thread, computes the elapsed
 * recording time and posts it to startTimehandler as Message.obj.
 */
package com.valnoto.memorandum.neveryday.ui.input

import android.os.Message
import java.util.TimerTask

class RecordingTimerTask(private val activity: NewNoteActivity) : TimerTask() {
    override fun run() {
        activity.runOnUiThread {
            val time = activity.computeTime()
            val msg = Message()
            msg.obj = time
            activity.startTimehandler.sendMessage(msg)
        }
    }
}
