package com.valnoto.memorandum.neveryday.ext

/**
 * Function form of appTheme; it lives in its own file because both compile to getAppTheme().
 */
fun getAppTheme(): Int = appTheme
