package com.valnoto.memorandum.neveryday.util

import android.view.View
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

object RxUtils {
    interface OnEvent {
        fun onEventClick()
    }

    /** Click listener that lets through only the first tap within one second. */
    @JvmStatic
    fun doubleClick(view: View?, onEvent: OnEvent) {
        view ?: return
        // The Disposable is not kept, so throttling lasts until another click listener replaces
        // this one.
        Observable.create<View> { emitter ->
            view.setOnClickListener { emitter.onNext(it) }
            emitter.setCancellable { view.setOnClickListener(null) }
        }.throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { onEvent.onEventClick() }
    }
}
