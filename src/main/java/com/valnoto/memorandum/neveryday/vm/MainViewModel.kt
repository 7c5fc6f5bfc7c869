/*
 * Fetches update information for an UpdateRequest on the IO dispatcher and exposes it through
 * data. A successful call always publishes a non-null UpdateBean, while any other result publishes
 * nothing.
 */
package com.valnoto.memorandum.neveryday.vm

import androidx.lifecycle.MutableLiveData
import com.valnoto.memorandum.neveryday.bean.UpdateBean
import com.valnoto.memorandum.neveryday.bean.UpdateRequest
import com.valnoto.memorandum.neveryday.bean.base.ResultData
import com.valnoto.memorandum.neveryday.repository.MainRepository
import com.valnoto.memorandum.neveryday.vm.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainViewModel(private val mainRepository: MainRepository) :
    BaseViewModel() {

    val data = MutableLiveData<UpdateBean?>()

    fun getMainUpdate(body: UpdateRequest) = launchUI{
        val result = withContext(Dispatchers.IO) {
            mainRepository.getUpdate(body)
        }
        when(result){
            is ResultData.Success->{
                // A Success carrying null becomes a fresh UpdateBean with status 0, so observers
                // can read status without a null check and get 0 when the server sends no data.
                if(result.data==null){
                    var updateBean = UpdateBean()
                    updateBean.status = 0
                    data.value = updateBean
                }else{
                    data.value = result.data
                }
            }
            else -> {}
        }
    }
}
