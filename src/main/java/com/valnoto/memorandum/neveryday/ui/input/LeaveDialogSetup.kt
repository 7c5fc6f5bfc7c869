/*
 * Fills a CustomAlertDialog.Builder with the leave-without-saving prompt, where confirm saves the
 * note and then finishes the activity, and cancel finishes without saving.
 */
package com.valnoto.memorandum.neveryday.ui.input

import com.valnoto.memorandum.neveryday.dialog.CustomAlertDialog

class LeaveDialogSetup(private val activity: NewNoteActivity) : (CustomAlertDialog.Builder) -> Unit {
    override fun invoke(builder: CustomAlertDialog.Builder) {
        builder.setContent("您还没有保存当前内容，确定要离开吗？")
        builder.setConfirm("立即保存")
        builder.setConfirmListener {
            activity.saveNote()
            activity.finish()
        }
        builder.setCancelListener {
            activity.finish()
        }
    }
}
