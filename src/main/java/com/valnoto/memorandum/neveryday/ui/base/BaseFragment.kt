/*
 * Base for fragments. It inflates setLayoutResId with skin injection and resets the status bar
 * icon colour on every resume. It runs initView and initData on the first resume at which the
 * fragment is not hidden. onDestroyView clears that flag, so a recreated view is initialised
 * again. The progress dialog helpers work the same way as in BaseActivity.
 */
package com.valnoto.memorandum.neveryday.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.dorvonix.ok.utils.SPUtils
import com.valnoto.memorandum.neveryday.ui.ProgressDialogFragment
import com.valnoto.memorandum.neveryday.view.skin.SkinManager

abstract class BaseFragment : Fragment() {

    /**
     * This is true once initView and initData have run for the current view.
     */
    private var isLoaded: Boolean =false

    private lateinit var progressDialogFragment: ProgressDialogFragment
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        SkinManager.getInstance().register(activity)
        var view = inflater.inflate(setLayoutResId(), container, false)
        // The skin is applied to the newly inflated tree before it is handed back to the
        // framework.
        SkinManager.getInstance().injectSkin(view)
        return view
    }

    override fun onResume() {
        super.onResume()
        val night = SPUtils.getInstance().getBoolean("isNight", false)
        if (!night) ImmersionBar.with(this).statusBarDarkFont(true).init()
        else ImmersionBar.with(this).statusBarDarkFont(false).init()

        // 仅在首次可见时初始化
        if (!isLoaded && !isHidden) {
            // A fragment that is hidden at resume is skipped, and initialisation waits for a later
            // resume where it is visible.
            onFragmentFirstVisible()
            isLoaded = true
        }
    }

    protected open fun onFragmentFirstVisible() {
        initView()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The reset makes the next view's first resume run initView and initData again.
        isLoaded = false
        SkinManager.getInstance().unregister(activity)
    }

    @LayoutRes
    abstract fun setLayoutResId(): Int

    abstract fun initView()

    abstract fun initData()

    fun showProgressDialog(@StringRes message: Int) {
        if (!this::progressDialogFragment.isInitialized) {
            progressDialogFragment = ProgressDialogFragment.newInstance()
        }
        val dialog = progressDialogFragment
        if (!dialog.isAdded) {
            // Nothing is shown while the fragment has no activity. The dialog goes into the
            // activity's fragment manager, not the fragment's child manager.
            activity?.run {
                supportFragmentManager?.run {
                    dialog.show(this, message, false)
                }
            }
        }
    }

    fun dismissProgressDialog() {
        if (this::progressDialogFragment.isInitialized &&
            progressDialogFragment.isAdded) {
            progressDialogFragment.dismissAllowingStateLoss()
        }
    }
}
