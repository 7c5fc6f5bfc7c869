package com.valnoto.memorandum.neveryday.bean

/**
 * Update config entry (gj_app/v1/configInfo/list.json): configValue is the JSON of an
 * UpdateInfoBean, and only status 1 enables the update.
 */
class UpdateBean {
    /**
     * Defaults to 0, so a missing status reads as disabled.
     */
    var status: Int = 0
    var configValue: String? = null
}
