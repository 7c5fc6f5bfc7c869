/*
 * Activity that only supplies its layout to BaseActivity; its view and data hooks are empty.
 */
package com.valnoto.memorandum.neveryday.ui

import android.os.Bundle
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.ui.base.BaseActivity

class ManageSpaceActivity : BaseActivity() {
    override fun setLayoutId(): Int = R.layout.activity_manage_space

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {

    }
}
