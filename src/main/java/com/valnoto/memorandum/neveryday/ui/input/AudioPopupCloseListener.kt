/*
 * Closes the audio-recording popup. It stops the activity's timer and winds the recorder down
 * according to its status. After a 1500 ms delay it cancels the recorder, zeroes the hour, minute
 * and second counters and dismisses the popup.
 */
package com.valnoto.memorandum.neveryday.ui.input

import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.valnoto.memorandum.neveryday.util.audio.AudioRecorder

class AudioPopupCloseListener(private val activity: NewNoteActivity, private val ll_close: LinearLayout, private val popupWindow: PopupWindow) : View.OnClickListener {
    override fun onClick(it: View) {
        activity.stopTimer()
        if (activity.audioRecorder!!.status == AudioRecorder.Status.STATUS_START) {
            //正在录音，则暂停
            activity.audioRecorder!!.pauseRecord()
        }
        // Stop runs only once the recorder has left both the not-ready and ready states, so a
        // recorder that never started is not stopped.
        if (activity.audioRecorder!!.status != AudioRecorder.Status.STATUS_NO_READY
                && activity.audioRecorder!!.status != AudioRecorder.Status.STATUS_READY) {
            activity.audioRecorder!!.stopRecord()
        }
        ll_close.postDelayed({
            //已结束录制
            activity.audioRecorder!!.cancel()
            activity.mHour = 0
            activity.mMin = 0
            activity.mSecond = 0
            popupWindow.dismiss()
        }, 1500)
    }
}
