package com.valnoto.memorandum.neveryday.ui.input

/**
 * Only carries the activity for SkinSelectorListener.
 */
class SkinSelectorOwner(val activity: NewNoteActivity)

/**
 * The skin panel's pick listener: shows the chosen wallpaper behind the editor and keeps it in the note.
 */
fun skinSelectorListener(activity: NewNoteActivity): (String) -> Unit =
    SkinSelectorListener(SkinSelectorOwner(activity))
