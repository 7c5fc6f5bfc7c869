/*
 * Shows a full-width panel pinned to the bottom of the screen, with an image that plays a frame
 * animation. The animation starts when the activity is created and stops when it is destroyed.
 */
package com.valnoto.memorandum.neveryday.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.valnoto.memorandum.neveryday.R

class UsageDialogActivity : AppCompatActivity() {

    private var drawable: AnimationDrawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usage_dialog)
        window.setGravity(Gravity.BOTTOM)
        // This edits the current attributes object and then assigns it back, because window layout
        // changes take effect through the attributes setter.
        window.attributes.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = this
        }
        drawable = findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable
        drawable?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (drawable?.isRunning == true) {
            drawable?.stop()
        }
    }
}
