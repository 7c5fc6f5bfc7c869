/*
 * Shows the about screen: the back icon closes it, and initData pads the top bar below the status
 * bar, sets dark status-bar mode and shows the app version.
 */
package com.valnoto.memorandum.neveryday.ui.mine

import android.os.Bundle
import com.dorvonix.ok.utils.AppUtils
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.ui.base.BaseActivity
import com.valnoto.memorandum.neveryday.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_about_us

    override fun initView(savedInstanceState: Bundle?) {
        iv_back.setOnClickListener {
            finish()
        }
    }
    override fun initData() {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this)
        // The version name gets a "V" prefix, so 1.2.0 displays as V1.2.0.
        tv_version.text = "V${AppUtils.getAppVersionName()}"
    }

}
