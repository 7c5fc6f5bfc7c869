/*
 * Handles the back click on the note screen by leaving at once when nothing needs saving, or else
 * by asking in a dialog whether to save first.
 */
package com.valnoto.memorandum.neveryday.ui.input

import android.view.View
import android.widget.TextView

import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.dialog.showAlertDialog

/**
 * 下面是具体代码说明：
 *
 * setContent() 函数用来设置对话框的内容。
 * setConfirm() 函数用来设置确定按钮的内容。
 * setConfirmListener() 函数用来设置点击确定按钮的操作。
 * setCancelListener() 函数用来设置点击取消按钮的操作。
 */
class BackClickListener(private val activity: NewNoteActivity) : View.OnClickListener {
    override fun onClick(it: View) {
        val tv_save = activity.findViewById<TextView>(R.id.tv_save)
        // The dialog is skipped when the save label reads "编辑" or the activity's isEdit flag is
        // false.
        if (tv_save.text == "编辑" || !activity.isEdit) {
            activity.finish()
            return
        }
        showAlertDialog(activity) {
            setContent("您还没有保存当前内容，确定要离开吗？")
            setConfirm("立即保存")
            // Both buttons finish the activity, and only confirm calls saveNote before doing so.
            setConfirmListener {
                activity.saveNote()
                activity.finish()
            }
            setCancelListener {
                activity.finish()
            }
        }
    }
}
