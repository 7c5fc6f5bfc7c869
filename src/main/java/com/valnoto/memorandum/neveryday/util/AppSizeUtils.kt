package com.valnoto.memorandum.neveryday.util

object AppSizeUtils {
    /** True when [latest] is a higher dotted version than [current], e.g. "1.2.10" > "1.2.9". */
    @JvmStatic
    fun isUpdata(current: String, latest: String): Boolean {
        // A non-numeric part counts as 0 and a missing part equals 0, so "1.2" vs "1.2.0" returns
        // false.
        val cur = current.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val new = latest.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(cur.size, new.size)) {
            val c = cur.getOrElse(i) { 0 }
            val n = new.getOrElse(i) { 0 }
            if (n != c) return n > c
        }
        return false
    }
}
