/*
 * Creates the record fragment and passes each audio it selects to the editor's addAudio, looking
 * the editor up when the callback fires.
 */
package com.valnoto.memorandum.neveryday.ui.input

import androidx.fragment.app.Fragment

import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.view.RichTextEditor

class RecordFragmentFactory(private val activity: NewNoteActivity) : () -> Fragment {
    override fun invoke(): Fragment {
        val fragment = NoteFuncRecordFragment.newInstance()
        fragment.onAudioSelectorListener = { activity.findViewById<RichTextEditor>(R.id.editor).addAudio(it) }
        return fragment
    }
}
