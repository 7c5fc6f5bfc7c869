package com.valnoto.memorandum.neveryday.util.audio

/** Receives each chunk of PCM bytes as it is recorded. */
interface RecordStreamListener {
    /**
     * end is the byte count read; data is refilled after the call, so copy it to keep it.
     */
    fun recordOfByte(data: ByteArray?, begin: Int, end: Int)
}
