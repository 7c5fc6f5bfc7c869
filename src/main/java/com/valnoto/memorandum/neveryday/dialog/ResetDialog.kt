/*
 * Shows a yes/no dialog that passes taps on tv_yes and tv_no to the OnBtn callback set through
 * setMonitorClose. It never dismisses itself, so the caller decides what each answer does.
 */
package com.valnoto.memorandum.neveryday.dialog

import android.content.Context
import com.valnoto.memorandum.neveryday.R
import kotlinx.android.synthetic.main.dialog_reset.*

class ResetDialog(context: Context) : BaseDialog(context) {

    private var monitorClose: OnBtn? = null

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): Nothing? = null

    override fun setExitAnim(): Nothing? = null

    fun setMonitorClose(onMonitorClose: OnBtn?) {
        this.monitorClose = onMonitorClose
    }

    override fun init() {
        setCanceledOnTouchOutside(true)
        // With no callback set, the safe calls make both buttons do nothing.
        tv_no.setOnClickListener {
            monitorClose?.onNo()
        }
        tv_yes.setOnClickListener {
            monitorClose?.onYes()
        }
    }
    // Both methods run on the click thread, and neither is told which dialog sent the tap.
    interface OnBtn {
        fun onYes()
        fun onNo()

    }

    override fun getContentViewId(): Int = R.layout.dialog_reset
}
