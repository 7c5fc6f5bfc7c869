/*
 * Implements RecordStreamListener with an empty recordOfByte, so every recorded byte chunk is
 * ignored.
 */
package com.valnoto.memorandum.neveryday.ui.input

import com.valnoto.memorandum.neveryday.util.audio.RecordStreamListener

class NoOpRecordStreamListener : RecordStreamListener {
    override fun recordOfByte(data: ByteArray?, begin: Int, end: Int) {
    }
}
