/*
 * Sends a FeedbackBean through the repository on the IO dispatcher and publishes the returned
 * string to feedback only when the result is a Success.
 */
package com.valnoto.memorandum.neveryday.vm

import androidx.lifecycle.MutableLiveData
import com.valnoto.memorandum.neveryday.bean.FeedbackBean
import com.valnoto.memorandum.neveryday.bean.base.ResultData
import com.valnoto.memorandum.neveryday.repository.FeedbackRepository
import com.valnoto.memorandum.neveryday.vm.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackViewModel(private val feedbackRepository: FeedbackRepository) :
    BaseViewModel() {

    val feedback = MutableLiveData<String?>()

    fun getFeedback(bean: FeedbackBean) = launchUI{
        val result = withContext(Dispatchers.IO) {
            feedbackRepository.feedback(bean)
        }
        // Any result that is not a Success is dropped, so observers get no update and cannot tell
        // a failure from a call that has not finished.
        when(result){
            is ResultData.Success->{
                feedback.value = result.data
            }
            else -> {}
        }
    }
}
