package com.valnoto.memorandum.neveryday.api

import okhttp3.Request

object RequestHeaderHelper {

    /**
     * A builder of the request with every headMap entry added as a header (value as its toString).
     */
    fun getCommonHeaders(request: Request, headMap: Map<String, Any>): Request.Builder? {
        val builder = request.newBuilder()
        for ((key, value) in headMap) {
            // addHeader keeps any header of the same name already on the request, so both are
            // sent.
            builder.addHeader(key, value.toString())
        }
        return builder
    }
}
