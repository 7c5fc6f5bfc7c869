/*
 * Wraps the default MMKV store. set keeps Booleans as Booleans but stores everything else, numbers
 * included, as strings read back by getString, while setLong and getLong keep real longs.
 */
package com.valnoto.memorandum.neveryday.util

import com.tencent.mmkv.MMKV

object MmkvUtil {
    /**
     * The store is fetched on every access, and !! throws if defaultMMKV returns null.
     */
    private val mmkv: MMKV get() = MMKV.defaultMMKV()!!

    /** Stores a Boolean, or anything else as a String (null clears it), under [key]. */
    @JvmStatic
    fun set(key: String, value: Any?) {
        when (value) {
            is Boolean -> mmkv.encode(key, value)
            else -> mmkv.encode(key, value?.toString())
        }
    }

    @JvmStatic
    fun getString(key: String): String = mmkv.decodeString(key, "") ?: ""

    @JvmStatic
    fun setLong(key: String, value: Long) {
        mmkv.encode(key, value)
    }

    @JvmStatic
    fun getLong(key: String, default: Long): Long = mmkv.decodeLong(key, default)

    @JvmStatic
    fun getBoolean(key: String): Boolean = mmkv.decodeBool(key, false)
}
