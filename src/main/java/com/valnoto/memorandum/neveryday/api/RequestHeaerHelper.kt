package com.valnoto.memorandum.neveryday.api

import okhttp3.Request

object RequestHeaerHelper {

    /**
     * A builder of the request with every headMap entry added as a header (value as its toString).
     */
    fun getCommonHeaers(request: Request, headMap: Map<String, Any>): Request.Builder? {
        val builder = request.newBuilder()
        for ((key, value) in headMap) {
            builder.addHeader(key, value.toString())
        }
        return builder
    }
}
