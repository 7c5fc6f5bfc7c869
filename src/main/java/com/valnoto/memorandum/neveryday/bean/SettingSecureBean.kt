/*
 * Serializable holder pairing a mobile number with a verification code, both defaulting to empty.
 */
package com.valnoto.memorandum.neveryday.bean

import java.io.Serializable

class SettingSecureBean : Serializable {
     var mobile : String = ""
     var verifyCode : String = ""
}
