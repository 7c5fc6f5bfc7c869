/*
 * Dismissal waits until the exit animation ends, so the window stays up while that animation
 * plays; without an exit animation it closes at once.
 */
package com.valnoto.memorandum.neveryday.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup

/**
 * Base of the app's dialogs: the subclass gives the layout, the share of the screen width and the
 * enter/exit animations; init() runs once the content view is set.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        val scale = setWidthScale()
        // A scale of 0 or below gives a wrap-content width; 0.8 on a screen 1080 pixels wide gives
        // 864 pixels. The height always wraps its content.
        window?.setLayout(
            if (scale > 0) (context.resources.displayMetrics.widthPixels * scale).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // init runs after setContentView, so subclasses can look up their views in it.
        init()
    }

    override fun show() {
        super.show()
        setEnterAnim()?.start()
    }

    override fun dismiss() {
        val exit = setExitAnim()
        if (exit == null) {
            super.dismiss()
            return
        }
        exit.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                super@BaseDialog.dismiss()
            }
        })
        exit.start()
    }

    protected abstract fun getContentViewId(): Int

    protected abstract fun setWidthScale(): Float

    protected abstract fun setEnterAnim(): AnimatorSet?

    protected abstract fun setExitAnim(): AnimatorSet?

    protected abstract fun init()
}
