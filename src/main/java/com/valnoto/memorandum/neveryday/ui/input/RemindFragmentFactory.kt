/*
 * Creates the reminder fragment. When the user picks a time, it requests calendar read and write
 * permissions. If they are granted, it hides the function panel, deletes the current reminder and
 * adds one for the chosen date.
 */
package com.valnoto.memorandum.neveryday.ui.input

import android.Manifest

import androidx.fragment.app.Fragment

import com.dorvonix.ok.utils.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

class RemindFragmentFactory(private val activity: NewNoteActivity) : () -> Fragment {
    override fun invoke(): Fragment {
        val fragment = NoteRemindFragment.newInstance()
        fragment.onTimeSelectListener = { date -> RxPermissions(activity)
                .request(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(result: Boolean) {
                        // RxPermissions emits true here only when both permissions are granted,
                        // and any refusal shows a long toast asking the user to enable calendar
                        // access.
                        if (result) {
                            activity.hideFunc()
                            activity.deleteRemind()
                            activity.addRemind(date)
                        } else {
                            ToastUtils.showLong("请在权限设置中打开日历权限")
                        }
                    }
                }) }
        return fragment
    }
}
