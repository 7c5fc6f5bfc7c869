package com.valnoto.memorandum.neveryday.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

object DateUtil {
    @JvmStatic
    fun dateToStr(date: Date, pattern: String): String = SimpleDateFormat(pattern).format(date)

    /** Parses e.g. "2024/3/5" (or [pattern]) to local millis; 0 if it cannot be parsed. */
    @JvmStatic
    @JvmOverloads
    fun getStringToDate(date: String, pattern: String = "yyyy/MM/dd"): Long = try {
        // The default pattern also parses single-digit month and day, giving local midnight. Only
        // ParseException becomes 0.
        SimpleDateFormat(pattern).parse(date)!!.time
    } catch (e: ParseException) {
        0L
    }

    /** Milliseconds as zero-padded "HH:mm:ss", the shape NoteAudioLayout.computeTime counts in. */
    @JvmStatic
    fun formatDuration(durationMs: Int): String {
        // e.g. 3725000 ms is 3725 s, giving "01:02:05"; any sub-second remainder is dropped.
        val total = durationMs / 1000
        return String.format("%02d:%02d:%02d", total / 3600, total / 60 % 60, total % 60)
    }
}
