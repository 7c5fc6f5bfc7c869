/*
 * Callback for a chosen skin that loads the given image string into iv_skin with Glide,
 * center-cropped, and stores it as the note's wallpaper.
 */
package com.valnoto.memorandum.neveryday.ui.input

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.valnoto.memorandum.neveryday.R

class SkinSelectorListener(private val outer: SkinSelectorOwner) : (String) -> Unit {
    override fun invoke(it: String) {
        Glide.with(outer.activity).load(it).centerCrop().into(outer.activity.findViewById<ImageView>(R.id.iv_skin))
        outer.activity.noteBean.wallpaper = it
    }
}
