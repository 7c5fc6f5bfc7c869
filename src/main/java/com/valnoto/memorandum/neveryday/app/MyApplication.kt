package com.valnoto.memorandum.neveryday.app

import android.app.Application
import android.content.Context
import com.dorvonix.ok.XokUtils
import com.dorvonix.ok.utils.Utils
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.valnoto.memorandum.neveryday.config.AppConfig
import com.valnoto.memorandum.neveryday.util.ChannelUtil
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

class MyApplication : Application() {

    companion object {
        lateinit var CONTEXT: Context
    }

    override fun onCreate() {
        super.onCreate()
        // Set first so that later code, such as showLongToast, can reach the context through
        // CONTEXT.
        CONTEXT = applicationContext
        // MMKV has to be initialised before any MMKV instance is opened.
        MMKV.initialize(this)
        // This must come before any SPUtils, toast or device-id call, since they all read
        // Utils.getApp().
        Utils.init(this)
        XokUtils.setContext(this)
        // A process that creates the Application again (as tests do) starts Koin afresh.
        stopKoin()
        startKoin {
            androidContext(this@MyApplication)
            modules(appModule)
        }
        // The channel passed to preInit is the same one passed to init below, so both report the
        // same channel.
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", ChannelUtil.getChannel(this))
        // SplashActivity initialises analytics only when the user first agrees; a user who agreed
        // earlier is initialised here.
        if (AppConfig.isAgree()) {
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", ChannelUtil.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, "")
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        }
    }
}
