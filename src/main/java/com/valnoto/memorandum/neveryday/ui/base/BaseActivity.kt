/*
 * Base for activities. onCreate fixes the order of steps: theme, skin registration, initA, content
 * view, portrait lock, ActivityUtil.addActivity, status bar, setSmartSnackBar, and last initView
 * followed by initData. Subclasses supply the layout id and both init hooks. One progress dialog
 * is created on first use and reused by show and dismiss. onDestroy passes the activity to
 * ActivityUtil.finishActivity and unregisters it from SkinManager.
 */
package com.valnoto.memorandum.neveryday.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.dorvonix.ok.utils.SPUtils
import com.valnoto.memorandum.neveryday.ext.appTheme
import com.valnoto.memorandum.neveryday.ui.ProgressDialogFragment
import com.valnoto.memorandum.neveryday.util.ActivityUtil
import com.valnoto.memorandum.neveryday.view.skin.SkinManager

abstract class BaseActivity : AppCompatActivity() {

    private lateinit var progressDialogFragment: ProgressDialogFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme must come before super.onCreate, or views created during creation would not
        // pick up the theme.
        setTheme(appTheme)
        super.onCreate(savedInstanceState)
        SkinManager.getInstance().register(this)
        initA()
        setContentView(setLayoutId())
        // Any exception from the orientation request is swallowed, so creation carries on in the
        // current orientation.
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT//禁止横竖屏切换
        } catch (e: Exception) {
        }
        ActivityUtil.getInstance().addActivity(this)
        initImmersionBar()
        setSmartSnackBar()
        // This runs last, so subclass setup finds the content view, theme and status bar already
        // in place.
        initActivity(savedInstanceState)

    }

    open fun initA() {}

    open fun setSmartSnackBar() {
    }

    /**
     * 注册和绑定布局之后
     */
    protected open fun initActivity(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initData()
    }

    /**
     * 初始化状态栏
     */
    open fun initImmersionBar() {
        // The stored night flag defaults to false. Day mode gets dark status bar icons and night
        // mode gets light ones.
        val night = SPUtils.getInstance().getBoolean("isNight", false)
        if (!night) {
            ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init()
        } else ImmersionBar.with(this).statusBarDarkFont(false).init()
    }

    @LayoutRes
    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    fun showProgressDialog(@StringRes message: Int) {
        // The fragment is created only on first use, and the same instance serves every later show
        // and dismiss.
        if (!this::progressDialogFragment.isInitialized) {
            progressDialogFragment = ProgressDialogFragment.newInstance()
        }
        val dialog = progressDialogFragment
        // The isAdded check keeps a second call from showing the dialog twice while it is already
        // up.
        if (!dialog.isAdded) {
            dialog.show(supportFragmentManager, message, false)
        }
    }

    fun dismissProgressDialog() {
        // Only an added dialog is dismissed; allowing state loss keeps dismissal from throwing
        // after state is saved.
        if (this::progressDialogFragment.isInitialized &&
            progressDialogFragment.isAdded) {
            progressDialogFragment.dismissAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityUtil.getInstance().finishActivity(this)
        SkinManager.getInstance().unregister(this)
    }
}
