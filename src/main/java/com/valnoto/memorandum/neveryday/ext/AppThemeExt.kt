package com.valnoto.memorandum.neveryday.ext

import com.dorvonix.ok.utils.SPUtils
import com.valnoto.memorandum.neveryday.R

/**
 * The theme for the day/night mode saved under "isNight".
 */
val appTheme: Int
    get() = if (SPUtils.getInstance().getBoolean("isNight", false)) R.style.AppTheme_Night else R.style.AppTheme
