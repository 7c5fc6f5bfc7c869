package com.valnoto.memorandum.neveryday.util

import android.content.Context
import android.content.SharedPreferences
import com.valnoto.memorandum.neveryday.app.MyApplication

object SharedPreUtils {
    /**
     * Looked up on every access; all callers share the file "share_data".
     */
    private val sp: SharedPreferences
        get() = MyApplication.CONTEXT.getSharedPreferences("share_data", Context.MODE_PRIVATE)

    @JvmStatic
    fun getInstance() = this

    /** Saves [value] with the type it has (String, Boolean, Int, Long, Float); null removes the key. */
    fun setParam(key: String, value: Any?) {
        val editor = sp.edit()
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes to disk in the background, but the new value is readable at once.
        editor.apply()
    }

    /** Reads [key] as the type of [default], which is returned when the key is absent. */
    fun getParam(key: String, default: Any): Any = when (default) {
        is Boolean -> sp.getBoolean(key, default)
        is Int -> sp.getInt(key, default)
        is Long -> sp.getLong(key, default)
        is Float -> sp.getFloat(key, default)
        else -> sp.getString(key, default.toString()) ?: default
    }

    fun clearAllData() {
        sp.edit().clear().apply()
    }
}
