/*
 * Handles the two buttons of the ResetDialog that ForgetClickEvent opens. Confirming while online
 * asks the server to reset the privacy password and toasts the outcome. Whether or not the request
 * succeeds, it then dismisses the dialog and reruns getPass, so privacyPassword and the prompt
 * follow the server. The job is stored in the activity's resetPasswordJob for onDestroy to cancel.
 * Offline, only a toast appears and the dialog stays open; declining just dismisses it.
 */
package com.valnoto.memorandum.neveryday.ui.home.setting

import com.valnoto.memorandum.neveryday.api.NEW_URL
import com.valnoto.memorandum.neveryday.api.RetrofitClient
import com.valnoto.memorandum.neveryday.dialog.ResetDialog
import com.valnoto.memorandum.neveryday.ext.showLongToast
import com.valnoto.memorandum.neveryday.util.isInternetAvailable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ResetDialogListener(
    private val owner: ForgetClickEvent,
    private val resetDialog: ResetDialog
) : ResetDialog.OnBtn {
    override fun onYes() {
        if (isInternetAvailable()) {
            owner.activity.resetPasswordJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val result = RetrofitClient(NEW_URL).service.resetPrivacyPassword()
                    if (result.code == 200) {
                        showLongToast("重置密码消息已发送至您的手机")
                    } else {
                        showLongToast(result.message)
                    }
                } catch (e: Exception) {
                    showLongToast(e.toString())
                }
                resetDialog.dismiss()
                owner.activity.getPass()
            }
        } else {
            showLongToast("网络连接失败")
        }
    }

    override fun onNo() {
        resetDialog.dismiss()
    }
}
