/*
 * Serializable holder for a password and its confirmation, both defaulting to empty strings.
 */
package com.valnoto.memorandum.neveryday.bean

import java.io.Serializable

class SetPasswordBean : Serializable {
     var privacyPassword : String = ""
     var confirmPrivacyPassword : String = ""
}
