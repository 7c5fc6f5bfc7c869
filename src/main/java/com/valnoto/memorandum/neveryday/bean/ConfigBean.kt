/*
 * Data class for one configuration entry; equality, hashCode and copy cover all thirteen non-null
 * constructor fields.
 */
package com.valnoto.memorandum.neveryday.bean

data class ConfigBean(
    var id: Int,
    var appSource: String,
    var channelName: String,
    var name: String,
    var type: Int,
    var configKey: String,
    var configValue: String,
    var lastValues: String,
    var status: Int,
    var remark: String,
    var createTime: String,
    var updateTime: String,
    var deleted: Int
)
