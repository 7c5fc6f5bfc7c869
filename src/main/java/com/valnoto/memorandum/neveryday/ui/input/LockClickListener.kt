/*
 * Toggles a note's lock from its lock icon. A click first puts the screen into edit mode. It then
 * either asks the user to set a privacy password, when none is stored, or flips currentLock and
 * swaps the icon to match, picking white or black artwork by the night flag.
 */
package com.valnoto.memorandum.neveryday.ui.input

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.dialog.showAlertDialog
import com.valnoto.memorandum.neveryday.ui.home.setting.PasswordActivity
import com.valnoto.memorandum.neveryday.util.SharedPreUtils

class LockClickListener(private val activity: NewNoteActivity) : View.OnClickListener {
    override fun onClick(it: View) {
        val tv_save = activity.findViewById<TextView>(R.id.tv_save)
        // Every click marks the note as edited, even when the lock stays unchanged, so a later
        // back click in BackClickListener shows the save prompt.
        tv_save.text = "保存"
        activity.isEdit = true
        // When no password is stored under "pass", the lock state stays as it is and the dialog
        // offers to open PasswordActivity.
        if (TextUtils.isEmpty(SharedPreUtils.getInstance().getParam("pass", "").toString())) {
            showAlertDialog(activity) {
                setContent("请先设置您的隐私箱密码，设置成功后浏览上锁备忘录需密码访问")
                setConfirm("前往设置")
                setCancel("确认退出")
                setConfirmListener { activity.startActivity(Intent(activity, PasswordActivity::class.java)) }
            }
        } else {
            if (!activity.currentLock) {
                if (!activity.isNight) {
                    activity.findViewById<ImageView>(R.id.iv_lock).setImageResource(R.drawable.iv_note_lock_white)
                } else {
                    activity.findViewById<ImageView>(R.id.iv_lock).setImageResource(R.drawable.iv_note_lock_black)
                }
                activity.currentLock = true
            } else {
                if (!activity.isNight) {
                    activity.findViewById<ImageView>(R.id.iv_lock).setImageResource(R.drawable.iv_note_unlock_white)
                } else {
                    activity.findViewById<ImageView>(R.id.iv_lock).setImageResource(R.drawable.iv_note_unlock_black)
                }
                activity.currentLock = false
            }
        }
    }
}
