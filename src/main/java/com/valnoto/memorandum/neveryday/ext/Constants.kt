/*
 * Holds shared string keys and fixed values, mostly the storage keys for the token, agreement
 * pages, search history and registration status.
 */
package com.valnoto.memorandum.neveryday.ext

object Constants {
    const val MOB_PUSH_DEMO_INTENT = "intent"

    //存储用户信息的key
    const val TOKEN = "token"
    //协议用户
    const val AGREEMENT_USER = "user_agreement"
    const val AGREEMENT_PRIVACY = "privacy_agreement"
    const val AGREEMENT_SDK_LIST = "sdk_list_agreement"
    const val AGREEMENT_DETAILED_LIST = "detailed_list_agreement"
    //历史搜索
    const val SEARCH_HISTORY = "search_history"
    //当前用户注册状态
    const val STATU = "statu"
    //微信appid
    const val WX_APPID = "YOUR_WX_APP_ID"

    //APP来源
    const val APP_SOURCE = "mrbwl"

    const val appNotifa = "Notifa"

    /**
     * The stored key is "isShortcutCreated", whatever the constant's name suggests.
     */
    const val IS_SHOW = "isShortcutCreated"

}
