package com.valnoto.memorandum.neveryday.ui.base

import android.os.Bundle
import android.view.View
import com.valnoto.memorandum.neveryday.vm.base.BaseViewModel

/**
 * A fragment with a ViewModel: mViewModel comes from initVM() and startObserve() runs for each new view.
 */
abstract class BaseVMFragment<VM : BaseViewModel> : BaseFragment() {

    lateinit var mViewModel: VM

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initVM() is called again for each new view, and startObserve follows so that observers
        // bind to this view.
        mViewModel = initVM()
        startObserve()
    }

    abstract fun initVM(): VM

    abstract fun startObserve()
}
