package com.valnoto.memorandum.neveryday.ext

/**
 * A mainland mobile number: 11 digits starting with 13-19.
 */
fun String.isMobileNO(): Boolean = Regex("^1[3-9]\\d{9}$").matches(this)
