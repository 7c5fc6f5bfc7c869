/*
 * Holds one agreement record's source, protocol type, URL and channel.
 */
package com.valnoto.memorandum.neveryday.bean

class AgreementEntry {
    var appSource: String? = null
    var protocolType: Int? = null
    var protocolUrl: String? = null
    var channel: String? = null
}
