/*
 * Runs a suspending API call and turns any thrown Exception into ResultData.Error.
 */
package com.valnoto.memorandum.neveryday.util

import com.valnoto.memorandum.neveryday.bean.base.ResultData

suspend fun <T> safeApiCall(call: suspend () -> ResultData<T>): ResultData<T> = try {
    call()
} catch (e: Exception) {
    ResultData.Error(e)
}
