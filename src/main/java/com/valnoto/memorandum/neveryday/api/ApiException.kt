/*
 * Thrown by ApiResult.apiData, carrying the server's failure code and message.
 */
package com.valnoto.memorandum.neveryday.api

class ApiException (var code: Int, override var message: String) : RuntimeException()
