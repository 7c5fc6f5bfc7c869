/*
 * Concrete client for one host type: the ApiService is created lazily on first use, and every
 * request carries CookieClass's cookie jar.
 */
package com.valnoto.memorandum.neveryday.api

import com.valnoto.memorandum.neveryday.ext.CookieClass
import okhttp3.OkHttpClient

class RetrofitClient(hostType: Int) : BaseRetrofitClient() {

    val service: ApiService by lazy { getService(ApiService::class.java, hostType) }

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.cookieJar(CookieClass.cookieJar)
    }

}
