/*
 * Immutable data class holding one security record, compared by value across all eight fields.
 */
package com.valnoto.memorandum.neveryday.bean

data class QuerySecurityBean(
    val appSource: String,
    val createTime: String,
    val deleted: Boolean,
    val id: Int,
    val privacyPassword: String,
    val secureMobile: String,
    val updateTime: String,
    val userId: Int
)
