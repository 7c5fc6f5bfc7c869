package com.valnoto.memorandum.neveryday.util

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import java.io.File

class MediaPlayerHelper(private val context: Context) {
    private var player: MediaPlayer? = null

    /** Plays the local file at [path], stopping whatever this helper was playing before. */
    fun play(path: String) {
        player?.release()
        // create returns null when the file cannot be prepared; then nothing plays and player
        // stays null.
        player = MediaPlayer.create(context, Uri.fromFile(File(path)))?.apply {
            // The identity check stops a finished older player from clearing a newer one.
            setOnCompletionListener { it.release(); if (player === it) player = null }
            start()
        }
    }
}
