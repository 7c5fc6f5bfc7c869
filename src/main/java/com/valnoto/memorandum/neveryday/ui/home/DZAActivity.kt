/*
 * Shows the permission hint layout as a short-lived screen that closes itself after five seconds
 * or when its root is tapped. The delayed finish is queued on a main-thread handler. Tapping
 * clears that queue before finishing, and onDestroy clears it again so no queued finish runs after
 * the activity is gone.
 */
package com.valnoto.memorandum.neveryday.ui.home

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.dorvonix.ok.utils.DeviceUtils
import com.dorvonix.ok.utils.SizeUtils
import com.valnoto.memorandum.neveryday.R

class DZAActivity : DZBaseActivity() {
    private val mHandler = Handler(Looper.getMainLooper())
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.jx_toast_permission)
        // On devices reporting this model string, the click image and the animation are raised by
        // fixed dp bottom margins.
        if (DeviceUtils.getModel()=="DUA-AL00"){
            val layoutParams = findViewById<ImageView>(R.id.iv_click).layoutParams
            (layoutParams as FrameLayout.LayoutParams).bottomMargin = SizeUtils.dp2px(392f)
            findViewById<ImageView>(R.id.iv_click).layoutParams = layoutParams
            val lp = findViewById<LottieAnimationView>(R.id.lav_click).layoutParams
            (lp as FrameLayout.LayoutParams).bottomMargin = SizeUtils.dp2px(140f)
            findViewById<LottieAnimationView>(R.id.lav_click).layoutParams = lp
        }
        mHandler.postDelayed({ finish() }, 5000)
        findViewById<FrameLayout>(R.id.root).setOnClickListener {
            mHandler.removeCallbacksAndMessages(null)
            finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }
}
