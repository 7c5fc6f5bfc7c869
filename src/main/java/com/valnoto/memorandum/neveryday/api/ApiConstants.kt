/*
 * Builds the API root URL by putting the domain from XokUtils.getBaseUrl under an app-api
 * subdomain, set only for NEW_URL.
 */
package com.valnoto.memorandum.neveryday.api

import com.dorvonix.ok.XokUtils

const val IS_DEBUG = false
const val NEW_URL = 2

fun getHost(hostType: Int): String {
    val baseUrl = XokUtils.getBaseUrl()
    val newUrl = "https://app-api.${baseUrl}/"
    val authUrl = "https://t-app-api.${baseUrl}/"
    lateinit var host: String
    if (hostType == NEW_URL) {
        host = newUrl
    }
    return host
}
