/*
 * Mutable request holder with three nullable string fields, all starting as null.
 */
package com.valnoto.memorandum.neveryday.bean

class UpdateRequest {
     var configKey : String? = null
     var appSource : String? = null
     var channelName : String? = null
}
