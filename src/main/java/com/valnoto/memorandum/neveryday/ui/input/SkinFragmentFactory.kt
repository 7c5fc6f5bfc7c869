/*
 * Builds a new skin fragment on every call and passes its wallpaper choice to the given activity.
 */
package com.valnoto.memorandum.neveryday.ui.input

import androidx.fragment.app.Fragment

class SkinFragmentFactory(private val activity: NewNoteActivity) : () -> Fragment {
    override fun invoke(): Fragment =
        NoteFuncSkinFragment.newInstance().apply {
            onSkinSelectorListener = skinSelectorListener(this@SkinFragmentFactory.activity)
        }
}
