/*
 * Holds six string constants, one for each ad placement named in its comment: splash, two video
 * slots, two bottom banners and a dialog banner.
 */
package com.valnoto.memorandum.neveryday.config

object DZAPO {

    // 启动页开屏广告
    const val IN_SPLASH = "0Zy30LtDI/XdM3NAaOo4og=="

    // 视频广告ID
    const val IN_VIDEO = "lqOVL7SkMR0F2TIXql6Suw=="

    // 视频广告ID
    const val IN_SKIN_VIDEO = "pmcJ+zU3li+YqRxBpvAUfw=="

    // 我的页下方的Banner广告
    const val IN_MINE_BOTTOM_BANNER = "FkAr7HtmW+iBD+q0cVx/EQ=="

    // 搜索页下方的Banner广告
    const val IN_SEARCH_BOTTOM_BANNER = "yAjfg0Gh9PLCTxW7CLS9Fg"

    // 弹窗Banner广告
    const val IN_DIALOG_BANNER = "HnMlXKQu2v8X4zXXkWa17w=="

}
