/*
 * Sealed result with three outcomes: Success holding optional data, Error holding an exception,
 * and ErrorMessage holding only text.
 */
package com.valnoto.memorandum.neveryday.bean.base

/**
 * 数据结果类
 * 封装了成功的结果，以及错误的具体信息
 */

sealed class ResultData<out T> {
    data class Success<out T>(val data : T? = null) : ResultData<T>()

    data class Error(val exception:Exception) : ResultData<Nothing>()

    data class ErrorMessage(val message: String) : ResultData<Nothing>()

    override fun toString(): String {
        /**
         * ErrorMessage prints its bare text, while the other two cases are wrapped with their type
         * name.
         */
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            is ErrorMessage -> message
        }
    }
}
