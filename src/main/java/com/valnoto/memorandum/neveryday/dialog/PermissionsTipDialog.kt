/*
 * Shows the dialog_permission_tip layout at 0.8 width scale with an optional custom tip text and
 * two buttons: bt_cancle calls the listener's sure() and then dismisses, while bt_quit only
 * dismisses.
 */
package com.valnoto.memorandum.neveryday.dialog

import android.app.Activity
import android.widget.TextView
import com.valnoto.memorandum.neveryday.R

class PermissionsTipDialog(
    var tip: String = "",
    var tcontext: Activity
) : BaseDialog(tcontext) {
    var listener: OnSelectQuitListener? = null

    private val contentViewId: Int = R.layout.dialog_permission_tip

    override fun init() {
        // An empty tip leaves the text that the layout already provides.
        if (tip.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_permission_tip).let {
                it.text = tip
            }
        }
        findViewById<TextView>(R.id.bt_cancle).let {
            it.setOnClickListener {
                // With no listener set, the call is skipped and the button only dismisses.
                listener?.sure()
                dismiss()
            }
        }
        findViewById<TextView>(R.id.bt_quit).let {
            it.setOnClickListener {
                dismiss()
            }
        }

    }

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }


    interface OnSelectQuitListener {
        fun sure()
    }


    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

}
