/*
 * Wraps each server reply; apiData yields data, possibly null, on code 200 and otherwise throws
 * ApiException.
 */
package com.valnoto.memorandum.neveryday.api

data class ApiResult<T>(
    val code: Int,
    val message: String,
    val data: T?
) {
    fun apiData(): T? {
        return if (code == 200) {
            data
        } else {
            throw ApiException(code, message)
        }
    }
}
