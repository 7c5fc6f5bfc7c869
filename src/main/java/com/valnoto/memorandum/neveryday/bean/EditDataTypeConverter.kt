/*
 * Converts lists of edit blocks to and from JSON through mGson.
 */
package com.valnoto.memorandum.neveryday.bean

import com.google.gson.reflect.TypeToken

class EditDataTypeConverter{

    fun fromJson(json: String): List<EditDataBean> {
        // An anonymous TypeToken subclass keeps the generic element type, so the elements come
        // back as EditDataBean objects.
        val type = object : TypeToken<List<EditDataBean>>() {
        }.type
        return mGson.fromJson(json, type)
    }

    fun toJson(list: List<EditDataBean>): String {
        return mGson.toJson(list)
    }
}
