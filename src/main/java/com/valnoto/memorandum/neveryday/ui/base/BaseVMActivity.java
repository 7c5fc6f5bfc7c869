package com.valnoto.memorandum.neveryday.ui.base;

import android.os.Bundle;

import com.valnoto.memorandum.neveryday.vm.base.BaseViewModel;

/**
 * An activity with a ViewModel: mViewModel comes from initVM() before initView, and startObserve()
 * runs once the views and data are set up.
 */
public abstract class BaseVMActivity<VM extends BaseViewModel> extends BaseActivity {

    protected VM mViewModel;

    public VM getMViewModel() {
        return mViewModel;
    }

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        // Set before super.initActivity so that view and data setup can already use mViewModel.
        mViewModel = initVM();
        super.initActivity(savedInstanceState);
        // Runs after setup, so observers can update views that already exist.
        startObserve();
    }

    public abstract VM initVM();

    public abstract void startObserve();
}
