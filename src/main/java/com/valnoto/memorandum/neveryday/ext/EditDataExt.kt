package com.valnoto.memorandum.neveryday.ext

import android.view.View

/**
 * Function form of View.editData; apart from it because both compile to getEditData(View).
 */
fun View.getEditData() = editData
