/*
 * Builds the font fragment from the text color and size of the editor's focused data, and sends
 * its color and size choices back to the editor.
 */
package com.valnoto.memorandum.neveryday.ui.input

import androidx.fragment.app.Fragment

import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.view.RichTextEditor

class FontFragmentFactory(private val activity: NewNoteActivity) : () -> Fragment {
    override fun invoke(): Fragment {
        val data = activity.findViewById<RichTextEditor>(R.id.editor).getFocusEditData()
        val fragment = NoteFuncFontFragment.newInstance(data.textColor, data.textSize)
        // Each callback looks the editor up again at the moment a selection is made.
        fragment.onColorSelectedListener = { activity.findViewById<RichTextEditor>(R.id.editor).setTextColor(it) }
        fragment.onTextSizeListener = { activity.findViewById<RichTextEditor>(R.id.editor).setTextSize(it) }
        return fragment
    }
}
