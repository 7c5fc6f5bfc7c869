/*
 * Opens a ResetDialog over the given NumberPassActivity whenever the forget view fires. The
 * dialog's close handling goes to a ResetDialogListener bound to this event and that dialog.
 */
package com.valnoto.memorandum.neveryday.ui.home.setting

import com.valnoto.memorandum.neveryday.dialog.ResetDialog
import com.valnoto.memorandum.neveryday.util.RxUtils

class ForgetClickEvent(val activity: NumberPassActivity) : RxUtils.OnEvent {

    override fun onEventClick() {
        val resetDialog = ResetDialog(activity).apply {
            setMonitorClose(ResetDialogListener(this@ForgetClickEvent, this))
        }
        resetDialog.show()
    }
}
