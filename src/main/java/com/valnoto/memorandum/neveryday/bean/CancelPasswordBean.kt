/*
 * Serializable holder for a privacy password that starts empty until assigned.
 */
package com.valnoto.memorandum.neveryday.bean

import java.io.Serializable

class CancelPasswordBean : Serializable {
    var privacyPassword : String = ""
}
