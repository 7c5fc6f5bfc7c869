/*
 * Stores three app flags in the key-value store named app_config through SPUtils: agreement
 * consent, notice style and notice visibility. Each setter writes one key and the matching getter
 * reads it back with a fixed default.
 */
package com.valnoto.memorandum.neveryday.config

import com.dorvonix.ok.utils.SPUtils

object AppConfig {

    private const val CONFIG_NAME = "app_config"
    private const val AGREEMENT_STATUS = "agreement_status"
    private const val NOTICE_STYLE = "notice_style"
    private const val NOTICE_SHOW = "notice_show"

    fun saveAgreement(agree:Boolean){
        SPUtils.getInstance(CONFIG_NAME).put(AGREEMENT_STATUS,agree)
    }

    fun isAgree():Boolean{
        return SPUtils.getInstance(CONFIG_NAME).getBoolean(AGREEMENT_STATUS,false)
    }

    fun saveNotice(isWhite:Boolean){
        SPUtils.getInstance(CONFIG_NAME).put(NOTICE_STYLE,isWhite)
    }

    fun isWhite():Boolean{
        // The default is true, so the white style applies until saveNotice stores false. The other
        // two flags default to false.
        return SPUtils.getInstance(CONFIG_NAME).getBoolean(NOTICE_STYLE,true)
    }

    fun saveNoticeShow(isShow:Boolean){
        SPUtils.getInstance(CONFIG_NAME).put(NOTICE_SHOW,isShow)
    }

    fun isShowNotice():Boolean{
        return SPUtils.getInstance(CONFIG_NAME).getBoolean(NOTICE_SHOW,false)
    }
}
