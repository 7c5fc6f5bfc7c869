/*
 * Shows the dialog_home2 layout at 0.8 width scale with no enter or exit animation, and dismisses
 * itself when iv_push_cancle is tapped.
 */
package com.valnoto.memorandum.neveryday.dialog

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.valnoto.memorandum.neveryday.R

class HomeDialog2(context: Context, value: Int) : BaseDialog(context) {

    var intent: Intent? = null
    var type:Int? = -1
    var hcontext: Context? = null

    private val contentViewId: Int = R.layout.dialog_home2

    override fun getContentViewId(): Int {
        return contentViewId
    }
    /**
     * Overwrites the declared defaults, so type holds the constructor value instead of -1 and
     * hcontext is non-null once constructed.
     */
    init {
        hcontext = context
        type = value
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

    override fun init() {
        findViewById<ImageView>(R.id.iv_push_cancle).let {
            it.setOnClickListener {
                dismiss()
            }
        }
    }

}
