package com.valnoto.memorandum.neveryday.vm.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Jobs from launchUI end when the ViewModel is cleared and viewModelScope is cancelled.
 */
open class BaseViewModel : ViewModel() {

    /**
     * Runs the block on the main dispatcher for as long as this ViewModel lives.
     */
    fun launchUI(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch { block() }
}
