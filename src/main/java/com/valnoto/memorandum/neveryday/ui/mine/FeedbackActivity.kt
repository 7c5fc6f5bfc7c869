/*
 * Sends the typed text, tagged with the app's source, through FeedbackViewModel and shows in
 * tv_result whatever its feedback LiveData publishes.
 */
package com.valnoto.memorandum.neveryday.ui.mine

import android.os.Bundle
import com.valnoto.memorandum.neveryday.R
import com.valnoto.memorandum.neveryday.bean.FeedbackBean
import com.valnoto.memorandum.neveryday.ext.Constants
import com.valnoto.memorandum.neveryday.ui.base.BaseActivity
import com.valnoto.memorandum.neveryday.vm.FeedbackViewModel
import kotlinx.android.synthetic.main.activity_feedback.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Sends the user's feedback to the server and shows its answer.
 */
class FeedbackActivity : BaseActivity() {

    /**
     * Lazy, so the ViewModel is fetched on first use.
     */
    private val viewModel by lazy { getViewModel<FeedbackViewModel>() }

    override fun setLayoutId(): Int = R.layout.activity_feedback

    override fun initView(savedInstanceState: Bundle?) {
        // The observer is tied to this activity's lifecycle, so results arrive only while the
        // activity is at least started.
        viewModel.feedback.observe(this) { tv_result.text = it }
    }

    override fun initData() {
        iv_back.setOnClickListener { finish() }
        tv_submit.setOnClickListener {
            viewModel.getFeedback(FeedbackBean().apply {
                content = et_content.text.toString()
                appSource = Constants.APP_SOURCE
            })
        }
    }
}
