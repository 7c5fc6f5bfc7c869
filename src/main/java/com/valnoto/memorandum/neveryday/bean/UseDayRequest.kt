/*
 * Mutable request holder with an app source and WxUnionid, both nullable and null by default.
 */
package com.valnoto.memorandum.neveryday.bean

class UseDayRequest {
    var appSource : String? = null
    var WxUnionid : String? = null
}
