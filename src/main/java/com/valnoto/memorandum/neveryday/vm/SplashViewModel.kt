/*
 * Requests a token with the given header map on the IO dispatcher and publishes the resulting
 * UserBean, which may be null, to token only on Success.
 */
package com.valnoto.memorandum.neveryday.vm

import androidx.lifecycle.MutableLiveData
import com.valnoto.memorandum.neveryday.bean.UserBean
import com.valnoto.memorandum.neveryday.bean.base.ResultData
import com.valnoto.memorandum.neveryday.repository.SplashRepository
import com.valnoto.memorandum.neveryday.vm.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SplashViewModel(private val splashRepository: SplashRepository) :
    BaseViewModel() {

    val token = MutableLiveData<UserBean?>()

    fun getToken(headers: Map<String, Any>) = launchUI{
        val result = withContext(Dispatchers.IO) {
            splashRepository.getToken(headers)
        }
        when(result){
            is ResultData.Success->{
                // This sets value rather than calling postValue, so it depends on resuming on the
                // main thread once withContext returns.
                token.value = result.data
            }
            else -> {}
        }
    }
}
