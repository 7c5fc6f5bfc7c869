/*
 * Mutable holder for update details, where every field is nullable and starts as null.
 */
package com.valnoto.memorandum.neveryday.bean

class UpdateInfoBean {
     var versionId : String? = null
     var downloadUrl : String? = null
     var mustUpdate : String? = null
     var versionBody : String? = null
}
