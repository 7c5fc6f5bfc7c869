/*
 * Backs an OkHttp CookieJar with one shared list, and both callbacks lock on that list.
 */
package com.valnoto.memorandum.neveryday.ext

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Keeps the cookies the server sets for the life of the process and sends back the matching
 * unexpired ones.
 */
object CookieClass {
    private val cookies = mutableListOf<Cookie>()

    val cookieJar: CookieJar = object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            synchronized(this@CookieClass.cookies) {
                // A new cookie replaces a stored one with the same name, domain and path, so the
                // list never holds two copies of it.
                this@CookieClass.cookies.removeAll { old ->
                    cookies.any { it.name == old.name && it.domain == old.domain && it.path == old.path }
                }
                this@CookieClass.cookies.addAll(cookies)
            }
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            synchronized(cookies) {
                val now = System.currentTimeMillis()
                // Expired cookies are removed on each request before matching.
                cookies.removeAll { it.expiresAt < now }
                return cookies.filter { it.matches(url) }
            }
        }
    }
}
